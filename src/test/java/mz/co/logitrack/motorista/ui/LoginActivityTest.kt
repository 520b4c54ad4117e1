/*
 * Robolectric tests for LoginActivity. They cover online login, the server's refusals, offline
 * login against the credential of the last online login, the start-up check of a stored session,
 * and the small controls of the form. submeter fills both fields and presses the button, and
 * esperarErro waits for tvErro to be shown with the expected string. Session state is read back
 * through Prefs, and started screens through Ambiente.seguinte. preparar does not log in, so each
 * test begins without a session.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import java.time.Duration
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.Ambiente.MOTORISTA
import mz.co.logitrack.motorista.Ambiente.SENHA
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servidor.ServidorStandIn

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        Ambiente.preparar()
    }

    /**
     * With a null intent, Robolectric builds a default one for LoginActivity.
     */
    private fun abrir(intent: Intent? = null) =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    private fun submeter(login: LoginActivity, email: String, senha: String) {
        login.findViewById<TextView>(R.id.etEmail)!!.text = email
        login.findViewById<TextView>(R.id.etSenha)!!.text = senha
        login.findViewById<View>(R.id.btnEntrar)!!.performClick()
    }

    private fun esperarErro(login: LoginActivity, texto: Int) {
        val erro = login.findViewById<TextView>(R.id.tvErro)!!
        // The view must be shown and hold exactly the text of the given resource.
        Ambiente.esperarAte { erro.isShown && erro.text == contexto.getString(texto) }
    }

    @Test
    fun motoristaEntraOnlineEOPrincipalAbreComBoasVindas() {
        val login = abrir()
        submeter(login, MOTORISTA, SENHA)
        // While the request runs the button says so and the progress shows.
        assertEquals(contexto.getString(R.string.login_loading), login.findViewById<TextView>(R.id.btnEntrar)!!.text)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.progress)!!.visibility)

        val principal = Ambiente.seguinte()
        assertEquals(MainActivity::class.java.name, principal.component!!.className)
        // The welcome text reaches MainActivity as the "mensagem" extra, built with the driver's
        // name.
        assertEquals(contexto.getString(R.string.login_success, "Armando Cossa"), principal.getStringExtra("mensagem"))
        assertTrue(prefs.sessaoValida())
    }

    @Test
    fun recusasOnlineMostramOMotivo() {
        val login = abrir()
        submeter(login, MOTORISTA, "errada")
        esperarErro(login, R.string.error_invalid_credentials)

        // Valid credentials of an account that is not a driver are refused with the driver-only
        // message, and no token is stored.
        submeter(login, "paulo.sitoe@logitrack.example", "operador123")
        esperarErro(login, R.string.error_driver_only)
        assertNull(prefs.token)

        // An empty password gives the fill-fields error.
        submeter(login, MOTORISTA, "")
        esperarErro(login, R.string.error_fill_fields)
    }

    @Test
    fun semRedeEntraComACredencialDoUltimoLoginOnline() {
        // Offline with no earlier online login, the app asks for a first online login.
        Ambiente.definirRede(false)
        val semLogin = abrir()
        submeter(semLogin, MOTORISTA, SENHA)
        esperarErro(semLogin, R.string.error_first_login_online)

        Ambiente.definirRede(true)
        // A real online login is done and then its session cleared. This leaves the stored
        // credential that the offline checks below compare against.
        Ambiente.entrar()
        prefs.limparSessao()
        Ambiente.definirRede(false)
        val login = abrir()
        submeter(login, MOTORISTA, "errada")
        esperarErro(login, R.string.error_offline_credentials)

        submeter(login, MOTORISTA, SENHA)
        val principal = Ambiente.seguinte()
        assertEquals(contexto.getString(R.string.offline_login_welcome), principal.getStringExtra("mensagem"))
        assertTrue(prefs.sessaoValida())

        // Online, the screen goes while the server has not answered yet: no offline login follows.
        prefs.limparSessao()
        Ambiente.definirRede(true)
        val servidor = ServidorStandIn.iniciar()
        // Submitting and destroying the screen both happen inside synchronized(servidor), so any
        // other code that locks the same object waits until the screen is gone.
        synchronized(servidor) {
            val controlador = Robolectric.buildActivity(LoginActivity::class.java).setup()
            submeter(controlador.get(), MOTORISTA, SENHA)
            controlador.pause().stop().destroy()
        }
        // Runs the main looper's pending work, including anything delayed by up to a second. A
        // late answer therefore gets its chance to start an activity, yet none may start and the
        // session must stay invalid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(prefs.sessaoValida())
    }

    @Test
    fun sessaoGuardadaValidaAbreOPrincipalEInvalidaPedeLogin() {
        Ambiente.entrar()
        // With a valid stored session, the screen does not wait for input and starts MainActivity.
        abrir()
        assertEquals(MainActivity::class.java.name, Ambiente.seguinte().component!!.className)

        // A token the server rejects shows the expired-session message and clears the stored
        // token.
        prefs.token = "token-que-o-servidor-nao-conhece"
        val login = abrir()
        esperarErro(login, R.string.session_expired_message)
        assertNull(prefs.token)
    }

    @Test
    fun emailLembradoSenhaVisivelEsqueciEMensagemRecebida() {
        val primeiro = abrir()
        // With "remember" checked, the next screen comes back with the email filled in and the box
        // still ticked.
        primeiro.findViewById<CheckBox>(R.id.cbLembrar)!!.isChecked = true
        submeter(primeiro, MOTORISTA, SENHA)
        Ambiente.seguinte()
        prefs.limparSessao()

        val login = abrir()
        assertEquals(MOTORISTA, login.findViewById<TextView>(R.id.etEmail)!!.text.toString())
        assertTrue(login.findViewById<CheckBox>(R.id.cbLembrar)!!.isChecked)

        val senha = login.findViewById<TextView>(R.id.etSenha)!!
        val mostrar = login.findViewById<TextView>(R.id.btnMostrarSenha)!!
        mostrar.performClick()
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits. The toggle must switch
        // between the visible-password and password variations and change its label.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, senha.inputType and InputType.TYPE_MASK_VARIATION)
        assertEquals(contexto.getString(R.string.hide_password_short), mostrar.text)
        mostrar.performClick()
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, senha.inputType and InputType.TYPE_MASK_VARIATION)

        login.findViewById<View>(R.id.btnEsqueci)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)

        // A "mensagem" extra is shown in tvErro as soon as the screen opens.
        val comMensagem = abrir(Intent(contexto, LoginActivity::class.java).putExtra("mensagem", "Sessão terminada"))
        assertEquals("Sessão terminada", comMensagem.findViewById<TextView>(R.id.tvErro)!!.text.toString())
    }
}
