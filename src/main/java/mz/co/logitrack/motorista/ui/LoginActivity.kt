/*
 * Runs the driver login screen. On start it fills in the remembered email, then either shows a
 * message passed in the launching intent or, when Prefs reports a valid session, checks that
 * session online before opening MainActivity. Submitting starts a coroutine on lifecycleScope that
 * tries the server first and falls back to stored credentials when there is no connection or no
 * online response. An online login is accepted only when both the login response and a second
 * profile call made with the new token show a driver profile. Every successful path starts
 * MainActivity with a "mensagem" extra and finishes this activity.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.AuthResponse
import mz.co.logitrack.motorista.data.dto.LoginRequest
import mz.co.logitrack.motorista.databinding.ActivityLoginBinding
import mz.co.logitrack.motorista.network.ApiErrors
import mz.co.logitrack.motorista.network.NetworkUtils
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Prefs

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var prefs: Prefs
    /**
     * Guards against a double submit: it is set before the coroutine starts and cleared in its
     * finally block, so taps made while a login is running return early in submeter.
     */
    private var aEntrar = false
    /**
     * Starts false to match a hidden password field and is flipped only by alternarSenha.
     */
    private var senhaVisivel = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = Prefs(this)
        binding.etEmail.setText(prefs.emailRecordado.orEmpty())
        // The checkbox is ticked only when a non-blank email was remembered; unticking it before a
        // login clears the stored email through the assignments in tentarOffline and
        // concluirSessao.
        binding.cbLembrar.isChecked = !prefs.emailRecordado.isNullOrBlank()

        // When the email is prefilled, focus goes straight to the password field.
        if (!binding.etEmail.text.isNullOrBlank()) {
            binding.etSenha.requestFocus()
        } else {
            binding.etEmail.requestFocus()
        }

        binding.btnMostrarSenha.setOnClickListener { alternarSenha() }
        binding.btnEntrar.setOnClickListener { submeter() }
        binding.btnEsqueci.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_forgot)
                .setMessage(R.string.login_forgot_message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
        prepararAnimacoes()

        // A non-blank "mensagem" extra takes priority over the session check, so the message is
        // shown and the user stays on this screen instead of being sent on automatically.
        val mensagemSessao = intent?.getStringExtra("mensagem")
        if (!mensagemSessao.isNullOrBlank()) {
            mostrarErro(mensagemSessao)
            // Consome a mensagem.
            intent?.removeExtra("mensagem")
        } else if (prefs.sessaoValida()) {
            // Ja ha token: valida se ainda vale online antes de abrir a app.
            validarSessaoOnline()
        }
    }

    /** Anima entrada em cascata e interacoes tacteis dos elementos principais. */
    private fun prepararAnimacoes() {
        Animacoes.cascata(binding.loginContent, 80L, 45L, 20f, 340L)
        Animacoes.pressionar(binding.btnEntrar, binding.btnMostrarSenha)
    }

    private fun alternarSenha() {
        senhaVisivel = !senhaVisivel
        binding.etSenha.inputType = if (senhaVisivel) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Changing inputType moves the cursor, so it is put back at the end of the text; a null
        // text gives position 0.
        binding.etSenha.setSelection(binding.etSenha.text?.length ?: 0)
        binding.btnMostrarSenha.setText(
            if (senhaVisivel) R.string.hide_password_short
            else R.string.show_password_short
        )
    }

    private fun submeter() {
        if (aEntrar) return
        // The email is trimmed but the password is not, so spaces around the password are kept.
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()
        val senha = binding.etSenha.text?.toString().orEmpty()

        // This check runs before aEntrar is set, so a rejected submit leaves the screen usable.
        if (email.isBlank() || senha.isBlank()) {
            mostrarErro(getString(R.string.error_fill_fields))
            return
        }

        esconderErro()
        aEntrar = true
        definirCarregando(true)

        lifecycleScope.launch {
            try {
                // The offline path runs when there is no connection or when tentarOnline returns
                // false. For example, if the device is connected but the server is unreachable,
                // the call throws, tentarOnline returns false, and the same email and password are
                // checked offline.
                if (!NetworkUtils.estaLigado(this@LoginActivity)) {
                    tentarOffline(email, senha)
                } else if (!tentarOnline(email, senha)) {
                    tentarOffline(email, senha)
                }
            } finally {
                aEntrar = false
                definirCarregando(false)
            }
        }
    }

    /**
     * Tenta autenticar online. Devolve `true` se o tratou (sucesso ou rejeicao
     * definitiva) e `false` apenas quando nao houve resposta online, para que
     * o chamador tente o acesso offline.
     */
    private suspend fun tentarOnline(email: String, senha: String): Boolean {
        return try {
            val response = RetrofitClient.getApi(this)
                .login(LoginRequest(email, senha))

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response with no body or a blank token shows a generic error and still
                // counts as handled, so no offline attempt follows.
                if (body == null || body.token.isNullOrBlank()) {
                    mostrarErro(getString(R.string.error_generic))
                    return true
                }
                // Thanks to short-circuiting, the second network call is made only when the
                // profile fields from the login already match. If either check fails, all stored
                // data is cleared and the client is invalidated, so nothing from this login is
                // kept.
                if (!perfilMotorista(body.utilizador.perfil, body.utilizador.perfilEtiqueta)
                    || !perfilConfirmadoOnline(body.token)
                ) {
                    prefs.limparTudo()
                    RetrofitClient.invalidar()
                    mostrarErro(getString(R.string.error_driver_only))
                    return true
                }
                concluirSessao(body, email, senha, offline = false)
                true
            } else {
                val body = response.body()
                val code = response.code()
                // Codes 400, 401 and 403 end the attempt as bad credentials, with no offline
                // fallback.
                if (code == 401 || code == 400 || code == 403) {
                    mostrarErro(getString(R.string.error_invalid_credentials))
                    return true
                }

                // For any other error code, a response that still has a body is handled exactly
                // like the success branch.
                if (body != null) {
                    if (body.token.isNullOrBlank()) {
                        mostrarErro(getString(R.string.error_generic))
                        return true
                    }
                    if (!perfilMotorista(body.utilizador.perfil, body.utilizador.perfilEtiqueta)
                        || !perfilConfirmadoOnline(body.token)
                    ) {
                        prefs.limparTudo()
                        RetrofitClient.invalidar()
                        mostrarErro(getString(R.string.error_driver_only))
                        return true
                    }
                    concluirSessao(body, email, senha, offline = false)
                    return true
                }

                // With no body, ApiErrors builds the message from the response; returning true
                // still blocks the offline fallback.
                mostrarErro(ApiErrors.mensagem(this, response))
                true
            }
        } catch (e: CancellationException) {
            // The screen went away mid-request: no offline try follows.
            throw e
        } catch (e: Exception) {
            // Any other exception means there was no usable online answer, so the caller tries
            // offline.
            false
        }
    }

    /**
     * Confirma online que a sessao guardada ainda e valida e pertence a um
     * motorista antes de abrir a app.
     */
    private fun validarSessaoOnline() {
        // With no connection, the stored session is used as it is and the app opens directly.
        if (!NetworkUtils.estaLigado(this)) {
            entrarNaApp()
            return
        }
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.getApi(this@LoginActivity).me()
                // A 401 clears only the session, through limparSessao rather than limparTudo, and
                // keeps the user here with an expiry message.
                if (response.code() == 401) {
                    prefs.limparSessao()
                    RetrofitClient.invalidar()
                    mostrarErro(getString(R.string.session_expired_message))
                    return@launch
                }

                // Only a successful response has its profile checked; other codes, such as 500,
                // fall through to entrarNaApp.
                if (response.isSuccessful) {
                    val utilizador = response.body()
                    if (utilizador == null ||
                        !perfilMotorista(utilizador.perfil, utilizador.perfilEtiqueta)
                    ) {
                        prefs.limparTudo()
                        RetrofitClient.invalidar()
                        mostrarErro(getString(R.string.error_driver_only))
                        return@launch
                    }
                }

                entrarNaApp()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Falha de rede ou servidor: nao expulsa o utilizador.
                entrarNaApp()
            }
        }
    }

    /**
     * The token is sent as an explicit Bearer header, because concluirSessao has not stored it yet
     * at this point. The result is true only for a 2xx response with a body whose profile matches;
     * any other exception gives false, which tentarOnline treats as not being a driver.
     */
    private suspend fun perfilConfirmadoOnline(token: String): Boolean {
        return try {
            val response = RetrofitClient.getApi(this)
                .meComToken("Bearer $token")
            response.isSuccessful && response.body()?.let {
                perfilMotorista(it.perfil, it.perfilEtiqueta)
            } == true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Joins both fields with a space, upper-cases the result and looks for a substring. For
     * example, a null perfil with the etiqueta "Motorista de frota" becomes " MOTORISTA DE FROTA",
     * which matches. If both are null the result is " ", which fails.
     */
    private fun perfilMotorista(perfil: String?, etiqueta: String?): Boolean {
        val valor = listOf(perfil.orEmpty(), etiqueta.orEmpty())
            .joinToString(" ")
            .uppercase()
        return valor.contains("MOTORISTA") || valor.contains("DRIVER")
    }

    private fun tentarOffline(email: String, senha: String) {
        // The checks run in order, and the first one that fails picks the message shown.
        when {
            !prefs.credencialGuardada() ->
                mostrarErro(getString(R.string.error_first_login_online))

            !prefs.credencialValida(email, senha) ->
                mostrarErro(getString(R.string.error_offline_credentials))

            !prefs.restaurarSessaoOffline() ->
                mostrarErro(getString(R.string.error_offline_session_expired))

            else -> {
                // The choice to remember the email is applied the same way as on the online path.
                prefs.emailRecordado = if (binding.cbLembrar.isChecked) email else null
                val mensagem = if (prefs.sessionExpired) {
                    getString(R.string.session_expired_redirect)
                } else {
                    getString(R.string.offline_login_welcome)
                }
                abrirPrincipal(mensagem)
            }
        }
    }

    private fun concluirSessao(
        body: AuthResponse,
        email: String,
        senha: String,
        offline: Boolean
    ) {
        // A positive duration becomes an absolute time in epoch milliseconds: 3600 seconds gives
        // now plus 3,600,000 ms. Zero or a negative value stores 0L.
        val expiraEm = if (body.expiresInSegundos > 0) {
            System.currentTimeMillis() + (body.expiresInSegundos * 1000L)
        } else {
            0L
        }
        prefs.guardarSessao(
            body.token,
            expiraEm,
            body.utilizador.id,
            body.utilizador.nome,
            body.utilizador.email.ifBlank { email }
        )
        // The credentials saved here are what tentarOffline later checks with credencialGuardada
        // and credencialValida.
        prefs.guardarCredencial(email, senha)
        prefs.emailRecordado = if (binding.cbLembrar.isChecked) email else null

        val mensagem = if (offline) {
            getString(R.string.offline_login_welcome)
        } else {
            getString(R.string.login_success, body.utilizador.nome)
        }
        abrirPrincipal(mensagem)
    }

    /**
     * Calling finish after starting MainActivity takes this screen off the back stack.
     */
    private fun abrirPrincipal(mensagem: String) {
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra("mensagem", mensagem)
        )
        finish()
    }

    /**
     * Used by the session-check path; it works like abrirPrincipal, but the message defaults to
     * null.
     */
    private fun entrarNaApp(mensagem: String? = null) {
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra("mensagem", mensagem)
        )
        finish()
    }

    /**
     * Turns the button and all inputs off while a request runs, and shows the progress indicator.
     */
    private fun definirCarregando(carregando: Boolean) {
        binding.btnEntrar.isEnabled = !carregando
        binding.btnEntrar.text = getString(
            if (carregando) R.string.login_loading else R.string.login
        )
        binding.progress.visibility = if (carregando) View.VISIBLE else View.GONE
        binding.etEmail.isEnabled = !carregando
        binding.etSenha.isEnabled = !carregando
        binding.cbLembrar.isEnabled = !carregando
    }

    /**
     * Each call replaces any earlier error text and shakes the view to draw attention to it.
     */
    private fun mostrarErro(texto: String) {
        binding.tvErro.text = texto
        binding.tvErro.visibility = View.VISIBLE
        Animacoes.tremer(binding.tvErro)
    }

    private fun esconderErro() {
        binding.tvErro.visibility = View.GONE
        binding.tvErro.text = null
    }
}
