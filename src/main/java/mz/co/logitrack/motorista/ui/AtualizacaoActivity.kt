/*
 * Shows the app update screen: it takes version details from the launching intent, or fetches them
 * through Atualizador when none were passed. It then downloads the APK in a lifecycle coroutine
 * while showing progress, and hands the file to the system installer. The fields info, obrigatoria
 * and arquivo carry state between steps: the check fills the first two, the download fills
 * arquivo, and the install button and permission callback read it. Each step ends by setting
 * visibility for the whole set of views, so the screen moves between the states check, ready,
 * downloading, installing, up to date and error.
 */
package mz.co.logitrack.motorista.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.ActivityAtualizacaoBinding
import mz.co.logitrack.motorista.network.Atualizador
import mz.co.logitrack.motorista.network.InfoVersao
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Ecrã de atualização em foreground. Mostra a mensagem da nova versão, descarrega o APK com
 * barra de progresso e abre o instalador do sistema.
 */
class AtualizacaoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAtualizacaoBinding
    /**
     * Holds the running download so a new tap and onDestroy can cancel it.
     */
    private var downloadJob: Job? = null
    /**
     * Set only after a download succeeds; stays null until then, so the install button does
     * nothing before that.
     */
    private var arquivo: File? = null
    private var info: InfoVersao? = null
    /**
     * Controls whether the back button, system back and Depois can leave the screen; it is updated
     * again when verificar finds a version.
     */
    private var obrigatoria = false

    /**
     * Runs when the user returns from the install-permission settings. It checks the permission
     * itself rather than the result code, because leaving settings gives no reliable answer.
     */
    private val pedirPermissao = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Regressou das definições de sistema; se a permissão foi concedida, instala.
        if (Atualizador.podeInstalar(this)) {
            binding.btnInstalar.text = getString(R.string.update_install)
            binding.tvErro.visibility = View.GONE
            arquivo?.let { instalar(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAtualizacaoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = getColor(R.color.navy)
        window.navigationBarColor = getColor(R.color.navy)

        // The safe cast gives null when the extra is missing or has another type, and that null
        // leads to the live check below.
        val versaoInfo = intent.getSerializableExtra(EXTRA_INFO) as? InfoVersao
        val manual = intent.getBooleanExtra(EXTRA_MANUAL, false)
        // With no version info, the update is treated as optional until verificar learns
        // otherwise.
        obrigatoria = versaoInfo?.obrigatoria ?: false
        info = versaoInfo

        // Voltar: nunca permitir sair de uma obrigatória.
        binding.btnVoltar.visibility = if (obrigatoria) View.GONE else View.VISIBLE
        binding.btnVoltar.setOnClickListener { finish() }
        // The callback stays enabled, so for a mandatory update returning without calling finish
        // swallows the back press.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (obrigatoria) return
                finish()
            }
        })

        binding.btnAtualizar.setOnClickListener { iniciarDownload() }
        binding.btnDepois.setOnClickListener { finish() }
        binding.btnFechar.setOnClickListener { finish() }
        binding.btnInstalar.setOnClickListener { arquivo?.let { instalar(it) } }

        if (versaoInfo != null) {
            prepararTela(versaoInfo)
        } else {
            // Lançamento sem dados → verificar agora.
            verificar()
        }
    }

    /**
     * Leads to one of three screens: an error with retry, an up-to-date screen with only Fechar,
     * or the normal update screen.
     */
    private fun verificar() {
        lifecycleScope.launch {
            val resultado = Atualizador.verificar()
            if (resultado.erro) {
                mostrarErro(getString(R.string.update_check_error))
                return@launch
            }
            if (resultado.info == null || !resultado.disponivel) {
                binding.tvMensagem.text = getString(R.string.update_up_to_date)
                binding.tvVersoes.text = getString(R.string.update_current_version, Atualizador.nomeVersaoInstalada(this@AtualizacaoActivity))
                binding.tvErro.visibility = View.GONE
                binding.progresso.visibility = View.GONE
                binding.tvProgresso.visibility = View.GONE
                binding.btnAtualizar.visibility = View.GONE
                binding.btnDepois.visibility = View.GONE
                binding.btnInstalar.visibility = View.GONE
                binding.btnFechar.visibility = View.VISIBLE
                return@launch
            }
            // Cannot be null here, because the check above returned when info was null.
            val nova = resultado.info!!
            info = nova
            obrigatoria = nova.obrigatoria
            // Recomputed because the fetched version may be mandatory even though the screen
            // opened as optional.
            binding.btnVoltar.visibility = if (obrigatoria) View.GONE else View.VISIBLE
            prepararTela(nova)
        }
    }

    /**
     * A blank or whitespace-only message falls back to a built-in text chosen by the mandatory
     * flag. If versionName is blank, versionCode is shown instead, so code 42 shows as "42".
     */
    private fun prepararTela(nova: InfoVersao) {
        binding.tvMensagem.text = nova.mensagem?.trim().takeIf { !it.isNullOrBlank() }
            ?: getString(if (nova.obrigatoria) R.string.update_obrigatoria_message else R.string.update_message_default)
        binding.tvVersoes.text = getString(
            R.string.update_versions,
            Atualizador.nomeVersaoInstalada(this),
            nova.versionName.ifBlank { nova.versionCode.toString() },
        )
        binding.tvErro.visibility = View.GONE
        binding.progresso.visibility = View.GONE
        binding.tvProgresso.visibility = View.GONE
        binding.btnAtualizar.visibility = View.VISIBLE
        binding.btnAtualizar.isEnabled = true
        binding.btnAtualizar.text = getString(R.string.update_atualizar)
        binding.btnDepois.visibility = if (nova.obrigatoria) View.GONE else View.VISIBLE
        binding.btnDepois.isEnabled = true
        binding.btnInstalar.visibility = View.GONE
        binding.btnFechar.visibility = View.GONE
    }

    private fun iniciarDownload() {
        // Without version info there is nothing to download yet, so the tap checks again.
        val alvo = info ?: return verificar()
        binding.tvErro.visibility = View.GONE
        binding.btnAtualizar.isEnabled = false
        binding.btnDepois.isEnabled = false
        binding.btnInstalar.visibility = View.GONE
        binding.progresso.visibility = View.VISIBLE
        // The bar stays indeterminate until the first non-negative percentage arrives.
        binding.progresso.isIndeterminate = true
        binding.progresso.progress = 0
        binding.tvProgresso.visibility = View.VISIBLE
        binding.tvProgresso.text = getString(R.string.update_downloading)

        // Cancels any earlier download first, so two jobs never update the same views.
        downloadJob?.cancel()
        downloadJob = lifecycleScope.launch {
            try {
                val apk = Atualizador.descarregar(this@AtualizacaoActivity, alvo) { percentagem ->
                    if (percentagem >= 0) {
                        binding.progresso.isIndeterminate = false
                        binding.progresso.progress = percentagem
                        binding.tvProgresso.text = getString(R.string.update_downloading_percent, percentagem)
                    } else {
                        binding.tvProgresso.text = getString(R.string.update_downloading)
                    }
                }
                prepararInstalacao(apk)
            } catch (_: CancellationException) {
                // cancelado: sair em silêncio
            } catch (e: Exception) {
                mostrarErro(getString(R.string.update_error))
            }
        }
    }

    private fun prepararInstalacao(apk: File) {
        // Stored so the Instalar button and the permission callback can start the install again
        // without downloading again.
        arquivo = apk
        binding.progresso.visibility = View.GONE
        binding.tvProgresso.visibility = View.VISIBLE
        binding.tvProgresso.text = getString(R.string.update_installing)
        binding.btnAtualizar.visibility = View.GONE
        binding.btnDepois.visibility = if (obrigatoria) View.GONE else View.VISIBLE
        binding.btnDepois.isEnabled = true
        binding.btnInstalar.visibility = View.VISIBLE
        binding.btnInstalar.text = getString(R.string.update_install)
        // Download concluído: abre o instalador do sistema imediatamente. Se a permissão
        // ainda não existir, pede-a nas definições de sistema.
        instalar(apk)
    }

    private fun instalar(apk: File) {
        // Without install permission, it opens the settings screen. The install then resumes in
        // the pedirPermissao callback, not here.
        if (!Atualizador.podeInstalar(this)) {
            binding.tvErro.text = getString(R.string.update_permission_message)
            binding.tvErro.visibility = View.VISIBLE
            binding.btnInstalar.text = getString(R.string.update_open_settings)
            pedirPermissao.launch(Atualizador.intentDefinicoesInstalacao(this))
            return
        }
        try {
            // An exception from startActivity, for example when no installer handles the intent,
            // becomes the install-failed error instead of a crash.
            startActivity(Atualizador.intentInstalacao(this, apk))
            binding.tvErro.visibility = View.GONE
        } catch (e: Exception) {
            mostrarErro(getString(R.string.update_install_failed))
        }
    }

    /**
     * Turns Atualizar into a retry button. A retry runs iniciarDownload again, which downloads
     * again or, if info is still null, checks again.
     */
    private fun mostrarErro(mensagem: String) {
        binding.tvErro.text = mensagem
        binding.tvErro.visibility = View.VISIBLE
        binding.progresso.visibility = View.GONE
        binding.tvProgresso.visibility = View.GONE
        binding.btnAtualizar.visibility = View.VISIBLE
        binding.btnAtualizar.isEnabled = true
        binding.btnAtualizar.text = getString(R.string.update_retry)
        binding.btnDepois.visibility = if (obrigatoria) View.GONE else View.VISIBLE
        binding.btnDepois.isEnabled = true
        binding.btnInstalar.visibility = View.GONE
        binding.btnFechar.visibility = View.GONE
    }

    override fun onDestroy() {
        // Cancelling here ends the download coroutine along with the screen, and the
        // CancellationException catch keeps that silent.
        downloadJob?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent keys: EXTRA_INFO carries a serialized InfoVersao, and EXTRA_MANUAL a boolean.
         */
        const val EXTRA_INFO = "info_atualizacao"
        const val EXTRA_MANUAL = "atualizacao_manual"
    }
}
