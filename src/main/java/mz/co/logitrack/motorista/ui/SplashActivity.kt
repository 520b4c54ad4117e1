/*
 * Shows the driver app's launch screen and decides where to go next. The brand animation starts at
 * once while an update check runs on the IO dispatcher in parallel. The coroutine then holds for
 * 1.6 s and waits at most 7 s more, treating a timeout or any exception as no update. No update
 * goes to login, a mandatory one to the update screen, and an optional one to a dialog offering
 * both; every route finishes this activity.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.ActivitySplashBinding
import mz.co.logitrack.motorista.network.Atualizador
import mz.co.logitrack.motorista.network.InfoVersao
import mz.co.logitrack.motorista.util.Animacoes

/**
 * Ecrã inicial do app motorista: anima a marca, verifica se há atualização
 * e segue para o login ou para a atualização.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Barras de estado e de navegação com a mesma cor da janela.
        window.statusBarColor = getColor(R.color.navy)
        window.navigationBarColor = getColor(R.color.navy)

        animarEntrada()

        lifecycleScope.launch {
            // A verificação começa logo, em paralelo com a animação de entrada.
            val versao = async(Dispatchers.IO) { Atualizador.verificar() }

            // Minimum time on screen; the check keeps running meanwhile, so even a fast answer
            // waits here.
            delay(1_600)

            val verificacao = try {
                // The timeout only starts after the delay, so the total wait is at most about 8.6
                // s; on timeout withTimeout throws, the catch takes it and the result is null.
                withTimeout(7_000) { versao.await() }
            } catch (e: Exception) {
                null
            }

            // The user may have left during the wait; without this check an activity would be
            // started or a dialog shown from a closing window.
            if (isFinishing || isDestroyed) return@launch

            // Null unless the check reports disponivel, so info is ignored whenever disponivel is
            // false.
            val nova = verificacao?.takeIf { it.disponivel }?.info

            if (nova == null) {
                abrirLogin()
            } else if (nova.obrigatoria) {
                abrirAtualizacao(nova)
            } else {
                // Not cancelable, so the user must pick a button; a mensagem that is null or blank
                // after trimming falls back to the default text.
                MaterialAlertDialogBuilder(this@SplashActivity)
                    .setTitle(R.string.update_title)
                    .setMessage(nova.mensagem?.trim()?.ifBlank { null } ?: getString(R.string.update_message_default))
                    .setNegativeButton(R.string.update_depois) { _, _ -> abrirLogin() }
                    .setPositiveButton(R.string.update_atualizar) { _, _ -> abrirAtualizacao(nova) }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    private fun abrirAtualizacao(nova: InfoVersao) {
        startActivity(
            Intent(this, AtualizacaoActivity::class.java)
                .putExtra("info_atualizacao", nova)
        )
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    private fun abrirLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    private fun animarEntrada() {
        Animacoes.entrada(binding.logo, binding.wordmark, startY = 22f, delay = 90, stagger = 85, duration = 460)
        // With animations off, the reflection and loading views are not faded in and keep their
        // layout alpha.
        if (!Animacoes.ativas(this)) return

        binding.logoReflexo.alpha = 0f
        binding.logoReflexo.animate()
            .alpha(0.18f)
            .setStartDelay(220)
            .setDuration(520)
            .start()

        binding.loading.alpha = 0f
        binding.loading.animate()
            .alpha(1f)
            .setStartDelay(420)
            .setDuration(420)
            .start()
    }
}
