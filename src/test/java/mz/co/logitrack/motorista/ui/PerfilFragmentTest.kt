/*
 * Drives MainActivity's profile tab under Robolectric. Before each test Ambiente prepares the app
 * and then a session, and it tears both down after. abrirPerfil reaches the profile through the
 * bottom bar and waits until the name view is shown, texto reads a view's text, and dialogo polls
 * until an AlertDialog is showing. The first test checks the session's name, email and initials,
 * the three shortcut cards and both logout buttons. The second clears the session's name and email
 * to check the fallback texts.
 */
package mz.co.logitrack.motorista.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.Ambiente.MOTORISTA
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PerfilFragmentTest {

    /**
     * A getter, not a stored value, so every read returns the context Ambiente holds for the
     * current test; prefs likewise builds a new Prefs on every access and reads current stored
     * values.
     */
    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        // The environment is prepared first, then the session; the tests rely on a stored token
        // and user data from entrar.
        Ambiente.preparar()
        Ambiente.entrar()
    }

    @After
    fun terminar() = Ambiente.terminar()

    /**
     * The id of the NavController's current destination, or null when there is none; used to see
     * where the history card leads.
     */
    private fun destino(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    /** The profile as the driver reaches it: the main screen's bottom bar. */
    private fun abrirPerfil(): MainActivity {
        val main = Ambiente.abrir(MainActivity::class.java).get()
        main.findViewById<View>(R.id.perfilFragment)!!.performClick()
        // Reads start only once the profile's name view is shown, so they see the bound profile
        // and not a fragment still being created.
        Ambiente.esperarAte { main.findViewById<View>(R.id.tvNomePerfil)?.isShown == true }
        return main
    }

    private fun MainActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun dialogo(): AlertDialog {
        var dialogo: AlertDialog? = null
        // Polls because the dialog may appear after the click returns; the safe cast gives null
        // for any other kind of dialog, so the wait continues until an AlertDialog is showing.
        Ambiente.esperarAte { dialogo = ShadowDialog.getLatestDialog() as? AlertDialog; dialogo?.isShowing == true }
        return dialogo!!
    }

    @Test
    fun perfilMostraOMotoristaAbreOsAtalhosETerminaASessao() {
        val main = abrirPerfil()
        assertEquals("Armando Cossa", main.texto(R.id.tvNomePerfil))
        assertEquals(MOTORISTA, main.texto(R.id.tvEmailPerfil))
        assertEquals(MOTORISTA, main.texto(R.id.tvContaEmail))
        // Initials are the first letters of the two names: Armando Cossa gives AC.
        assertEquals("AC", main.texto(R.id.tvAvatarPerfil))

        main.findViewById<View>(R.id.cardSync)!!.performClick()
        // Each card is checked by the component of the next started Intent that Ambiente.seguinte
        // returns.
        assertEquals(SyncActivity::class.java.name, Ambiente.seguinte().component!!.className)
        main.findViewById<View>(R.id.cardAtualizacao)!!.performClick()
        val atualizacao = Ambiente.seguinte()
        assertEquals(AtualizacaoActivity::class.java.name, atualizacao.component!!.className)
        // The default false means that a missing atualizacao_manual extra fails this check.
        assertTrue(atualizacao.getBooleanExtra("atualizacao_manual", false))
        main.findViewById<View>(R.id.cardHistorico)!!.performClick()
        // The history card changes the nav destination to the queue instead of starting an
        // activity; the profile tab is tapped again to bring btnSair back.
        Ambiente.esperarAte { destino(main) == R.id.queueFragment }
        main.findViewById<View>(R.id.perfilFragment)!!.performClick()
        Ambiente.esperarAte { main.findViewById<View>(R.id.btnSair)?.isShown == true }

        // Cancelling keeps the session; confirming ends it and opens the login alone.
        main.findViewById<View>(R.id.btnSair)!!.performClick()
        val cancelar = dialogo()
        cancelar.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Ambiente.esperarAte { !cancelar.isShowing }
        // Cancelling the dialog leaves the token stored.
        assertNotNull(prefs.token)
        main.findViewById<View>(R.id.btnSair)!!.performClick()
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = Ambiente.seguinte()
        assertEquals(contexto.getString(R.string.logout_done), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Masking keeps only FLAG_ACTIVITY_CLEAR_TASK, so other flags on the Intent do not affect
        // the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertNull(prefs.token)
        assertTrue(main.isFinishing)
    }

    @Test
    fun semNomeNemEmailNaSessaoUsaOLembradoOuOsTextosDeFalta() {
        prefs.userName = null
        prefs.userEmail = null
        // With no name and no email in the session, the remembered email is what tvEmailPerfil
        // should show.
        prefs.emailRecordado = "lembrado@logitrack.example"
        val lembrado = abrirPerfil()
        assertEquals(contexto.getString(R.string.driver_fallback), lembrado.texto(R.id.tvNomePerfil))
        assertEquals("M", lembrado.texto(R.id.tvAvatarPerfil))
        assertEquals("lembrado@logitrack.example", lembrado.texto(R.id.tvEmailPerfil))

        // abrirPerfil opens a new MainActivity, so the screen reads the preferences as they are
        // now, with no email left at all.
        prefs.emailRecordado = null
        assertEquals(contexto.getString(R.string.profile_no_email), abrirPerfil().texto(R.id.tvContaEmail))
    }
}
