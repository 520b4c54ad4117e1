/*
 * Robolectric tests for MainActivity. They cover the redirect to login without a session, the
 * welcome toast only on first creation, the bottom navigation and when it hides, the queue badge,
 * the connectivity bar, sync at start and on reconnect, and session expiry online and offline. The
 * last test covers the extra that opens the queue. preparar does not log in, so every test that
 * needs a session calls Ambiente.entrar first. Rows go into the queue through the DAO, and estado
 * reads a row's state back on the IO dispatcher.
 */
package mz.co.logitrack.motorista.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)
    private val dao get() = AppDb.get(contexto).filaDao()

    @Before
    fun preparar() {
        Ambiente.preparar()
    }

    @After
    fun terminar() = Ambiente.terminar()

    /**
     * Returns the controller and not the activity, so tests can recreate it or hand it a new
     * intent.
     */
    private fun abrir(intent: Intent = Intent(contexto, MainActivity::class.java)) = Ambiente.abrir(MainActivity::class.java, intent)

    private fun destino(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    /** The device's network changes and the system tells the registered callbacks, as Android does. */
    private fun mudarRede(online: Boolean) {
        val cm = contexto.getSystemService(ConnectivityManager::class.java)!!
        // Read before the change, since onLost must be given the network that is going away.
        val antes = cm.activeNetwork
        Ambiente.definirRede(online)
        shadowOf(cm).networkCallbacks.forEach { if (online) it.onAvailable(cm.activeNetwork!!) else it.onLost(antes!!) }
    }

    /** A loading as the form saves it: inside the Matola factory's geofence, with a photo. */
    private fun linha(uuid: String, estado: String = "PENDENTE") = FilaEntity(
        uuidLocal = uuid, motoristaId = prefs.userId, guiaNumero = "GM-T-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 20.0, fabricaId = 1L, fabricaNome = "Fábrica de Cimento da Matola", veiculoId = 1L,
        veiculoMatricula = "AAA-123-MP", latitude = -25.966, longitude = 32.458, precisaoMetros = 8.0,
        fotoBase64 = "Zm90b2dyYWZpYQ==", dataHoraInicio = Formato.agoraIso(), estado = estado,
    )

    /**
     * The lookup is limited to the logged-in user's id, and the result is null when no such row
     * exists.
     */
    private fun estado(uuid: String) = runBlocking(Dispatchers.IO) { dao.porUuid(uuid, prefs.userId)?.estado }

    @Test
    fun semSessaoOPrincipalVaiParaOLogin() {
        // Without Ambiente.entrar the screen starts LoginActivity and finishes itself.
        val main = abrir().get()
        assertEquals(LoginActivity::class.java.name, Ambiente.seguinte().component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun motoristaEntraComBoasVindasEABarraDeBaixoTrocaOsDestinos() {
        Ambiente.entrar()
        val boasVindas = contexto.getString(R.string.login_success, "Armando Cossa")
        val controlador = abrir(Intent(contexto, MainActivity::class.java).putExtra("mensagem", boasVindas))
        assertEquals(boasVindas, ShadowToast.getTextOfLatestToast())
        // A recreated screen gets the same intent back, without the welcome.
        val toasts = shadowOf(controlador.get().application).shownToasts.size
        controlador.recreate()
        assertEquals(toasts, shadowOf(controlador.get().application).shownToasts.size)

        val main = controlador.get()
        assertEquals(R.id.homeFragment, destino(main))

        val barra = main.findViewById<BottomNavigationView>(R.id.bottomNav)!!
        // The loop ends on home. The bar stays visible on each of the four top-level destinations.
        for (item in listOf(R.id.queueFragment, R.id.documentsFragment, R.id.perfilFragment, R.id.homeFragment)) {
            barra.findViewById<View>(item)!!.performClick()
            Ambiente.esperarAte { destino(main) == item }
            assertEquals(View.VISIBLE, barra.visibility)
        }
        main.findViewById<View>(R.id.cardCarregamentos)!!.performClick()
        Ambiente.esperarAte { destino(main) == R.id.queueFragment }
        barra.findViewById<View>(R.id.homeFragment)!!.performClick()
        Ambiente.esperarAte { destino(main) == R.id.homeFragment }
        // The new form hides the bottom bar, unlike the destinations visited above.
        main.findViewById<View>(R.id.btnNovo)!!.performClick()
        Ambiente.esperarAte { destino(main) == R.id.novoFragment }
        assertEquals(View.GONE, barra.visibility)
    }

    @Test
    fun badgeDaFilaContaPendentesERejeitados() {
        Ambiente.entrar()
        val main = abrir().get()
        // A lambda, so every check reads the badge again. The !! fails if no badge exists for the
        // queue item.
        val badge = { main.findViewById<BottomNavigationView>(R.id.bottomNav)!!.getBadge(R.id.queueFragment)!! }
        Ambiente.esperarAte { destino(main) == R.id.homeFragment }
        assertFalse(badge().isVisible)

        // Two PENDENTE rows and one REJEITADO row are counted, and the SINCRONIZADO row is not,
        // which gives 3.
        runBlocking(Dispatchers.IO) {
            dao.inserir(linha("p1"))
            dao.inserir(linha("p2"))
            dao.inserir(linha("r1", "REJEITADO"))
            dao.inserir(linha("s1", "SINCRONIZADO"))
        }
        Ambiente.esperarAte { badge().isVisible && badge().number == 3 }
        // After the three counted rows are removed, the badge hides even though the synced row
        // remains.
        runBlocking(Dispatchers.IO) { listOf("p1", "p2", "r1").forEach { dao.remover(it, prefs.userId) } }
        Ambiente.esperarAte { !badge().isVisible }
    }

    @Test
    fun barraDeLigacaoSegueARedeEAbreSincronizacaoOuOffline() {
        Ambiente.entrar()
        val main = abrir().get()
        val texto = main.findViewById<TextView>(R.id.connText)!!
        val barra = main.findViewById<View>(R.id.connBar)!!
        assertEquals(contexto.getString(R.string.connectivity_online), texto.text)
        // Online, the bar opens SyncActivity. Offline, it opens OfflineActivity.
        barra.performClick()
        assertEquals(SyncActivity::class.java.name, Ambiente.seguinte().component!!.className)

        mudarRede(false)
        // Read right after mudarRede without a wait, so the bar must update during the callback
        // itself.
        assertEquals(contexto.getString(R.string.connectivity_offline), texto.text)
        barra.performClick()
        assertEquals(OfflineActivity::class.java.name, Ambiente.seguinte().component!!.className)

        mudarRede(true)
        assertEquals(contexto.getString(R.string.connectivity_online), texto.text)

        // The device moved to this network from another one, which now goes: still online.
        val cm = contexto.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(99)) }
        assertEquals(contexto.getString(R.string.connectivity_online), texto.text)
    }

    @Test
    fun sincronizaSozinhoAoArrancarEAoVoltarARede() {
        Ambiente.entrar()
        // The row is queued before the screen opens, so opening alone must send it.
        runBlocking(Dispatchers.IO) { dao.inserir(linha("arranque")) }
        abrir()
        Ambiente.esperarAte { estado("arranque") == "SINCRONIZADO" }

        // Opened offline, with the row added after opening, so only the reconnect callback can
        // send it.
        Ambiente.definirRede(false)
        abrir()
        runBlocking(Dispatchers.IO) { dao.inserir(linha("regresso")) }
        mudarRede(true)
        Ambiente.esperarAte { estado("regresso") == "SINCRONIZADO" }
    }

    @Test
    fun sessaoRecusadaPeloServidorMostraODialogoELevaAoLogin() {
        Ambiente.entrar()
        prefs.token = "token-que-o-servidor-nao-conhece"
        abrir()
        var dialogo: AlertDialog? = null
        // The assignment inside the wait keeps the dialog it found for the button click below.
        Ambiente.esperarAte { dialogo = ShadowDialog.getLatestDialog() as? AlertDialog; dialogo?.isShowing == true }
        // The token is already cleared while the dialog shows, before the user confirms.
        assertNull(prefs.token)
        dialogo!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val login = Ambiente.seguinte()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(contexto.getString(R.string.error_session_expired), login.getStringExtra("mensagem"))
    }

    @Test
    fun sessaoExpiradaSemRedeSoAvisaEGuardaASessao() {
        Ambiente.entrar()
        Ambiente.definirRede(false)
        abrir()
        // Without a network the expiry only shows a toast. The token stays and the sessionExpired
        // flag is set.
        Sessao.sinalizarExpiracao()
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == contexto.getString(R.string.session_expired_redirect) }
        assertNotNull(prefs.token)
        assertTrue(prefs.sessionExpired)
    }

    @Test
    fun pedidoDeHistoricoAbreAFila() {
        Ambiente.entrar()
        // A lambda, so each use builds a fresh intent with "abrir_historico".
        val historico = { Intent(contexto, MainActivity::class.java).putExtra("abrir_historico", true) }
        val controlador = abrir(historico())
        Ambiente.esperarAte { destino(controlador.get()) == R.id.queueFragment }

        // The bottom bar item's view has the same id as its destination.
        controlador.get().findViewById<View>(R.id.homeFragment)!!.performClick()
        Ambiente.esperarAte { destino(controlador.get()) == R.id.homeFragment }
        // newIntent reaches the running activity, which must navigate to the queue again.
        controlador.newIntent(historico())
        Ambiente.esperarAte { destino(controlador.get()) == R.id.queueFragment }
    }
}
