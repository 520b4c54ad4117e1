/*
 * Robolectric tests for the home destination of MainActivity. They cover the greeting and avatar,
 * the recent loadings from the server with their total and the bell badge, the offline, error and
 * empty states, the queue card and sync line, and the shortcuts. mudarRede changes Ambiente's
 * network state and then calls every ConnectivityManager callback that Robolectric has registered,
 * so listening code is told about the change. Queue rows are added through the Room DAO, and the
 * open screen is expected to follow them without being reopened.
 */
package mz.co.logitrack.motorista.ui

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.DashboardDto
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)
    /**
     * A getter, so every use fetches the DAO again from AppDb.get.
     */
    private val dao get() = AppDb.get(contexto).filaDao()

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
    }

    @After
    fun terminar() = Ambiente.terminar()

    private fun abrir() = Ambiente.abrir(MainActivity::class.java)

    private fun MainActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * The id of the NavController's current destination, or null while it has none.
     */
    private fun destino(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    private fun mudarRede(online: Boolean) {
        val cm = contexto.getSystemService(ConnectivityManager::class.java)!!
        // The active network is read before the change, because onLost must be given the network
        // that goes, and that network is no longer active afterwards.
        val antes = cm.activeNetwork
        Ambiente.definirRede(online)
        shadowOf(cm).networkCallbacks.forEach { if (online) it.onAvailable(cm.activeNetwork!!) else it.onLost(antes!!) }
    }

    /** A loading as the form saves it; vehicle 99 is one the server does not know. */
    private fun linha(uuid: String, estado: String = "PENDENTE", veiculo: Long = 1L) = FilaEntity(
        uuidLocal = uuid, motoristaId = prefs.userId, guiaNumero = "GM-T-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 20.0, fabricaId = 1L, fabricaNome = "Fábrica de Cimento da Matola", veiculoId = veiculo,
        veiculoMatricula = "AAA-123-MP", latitude = -25.966, longitude = 32.458, precisaoMetros = 8.0,
        fotoBase64 = "Zm90b2dyYWZpYQ==", dataHoraInicio = Formato.agoraIso(), estado = estado,
    )

    @Test
    fun inicioMostraOMotoristaOsRecentesDoServidorEOSino() {
        val main = abrir().get()
        assertEquals(contexto.getString(R.string.home_greeting_name, "Armando Cossa"), main.texto(R.id.tvNome))
        // The avatar shows the initials of the driver's name.
        assertEquals("AC", main.texto(R.id.tvAvatar))

        Ambiente.esperarAte { main.texto(R.id.tvTotal) == contexto.getString(R.string.recent_total, 6) }
        val lista = main.findViewById<RecyclerView>(R.id.recyclerRecentes)!!
        Ambiente.esperarAte { lista.childCount == 6 }
        // The unread count appears as the badge text and in the bell's contentDescription.
        Ambiente.esperarAte { main.texto(R.id.tvSinoBadge) == "3" }
        assertEquals(contexto.getString(R.string.home_notifications_unread, 3), main.findViewById<View>(R.id.btnNotificacoes)!!.contentDescription)

        // The first row is compared with the first entry of the dashboard stored in Prefs, so the
        // list keeps the stored order. Tapping that row opens DetailActivity with its id.
        val primeiro = prefs.lerDashboard()!!.recentes!!.first()
        assertEquals(primeiro.guiaNumero, (lista.getChildAt(0).findViewById<TextView>(R.id.tvGuia))!!.text.toString())
        lista.getChildAt(0).performClick()
        val detalhe = Ambiente.seguinte()
        assertEquals(DetailActivity::class.java.name, detalhe.component!!.className)
        assertEquals(primeiro.id, detalhe.getLongExtra("carregamento_id", 0))
    }

    @Test
    fun semRedeMostraOAvisoOuOCacheEAoVoltarARedeCarrega() {
        // The screen opens offline with nothing loaded before, so it shows the offline title and
        // total.
        Ambiente.definirRede(false)
        val main = abrir().get()
        Ambiente.esperarAte { main.texto(R.id.tvEmptyTitulo) == contexto.getString(R.string.recent_offline_title) }
        assertEquals(contexto.getString(R.string.recent_offline_total), main.texto(R.id.tvTotal))

        // The same screen loads once the callbacks report the network, without being reopened.
        mudarRede(true)
        Ambiente.esperarAte { main.texto(R.id.tvTotal) == contexto.getString(R.string.recent_total, 6) }

        Ambiente.definirRede(false)
        // After that successful load, a new screen opened offline still shows the six recent rows
        // and their total.
        val semRede = abrir().get()
        Ambiente.esperarAte { semRede.findViewById<RecyclerView>(R.id.recyclerRecentes)!!.childCount == 6 }
        assertEquals(contexto.getString(R.string.recent_total, 6), semRede.texto(R.id.tvTotal))
    }

    @Test
    fun servidorInalcancavelMostraOErroEPainelVazioOAvisoDeVazio() {
        // The screen's requests go to an .example host, which does not answer.
        // RetrofitClient.invalidar is called after the change and before the screen opens.
        prefs.apiBase = "https://indisponivel.example"
        RetrofitClient.invalidar()
        val main = abrir().get()
        Ambiente.esperarAte { main.texto(R.id.tvEmptyTitulo) == contexto.getString(R.string.recent_error_title) }
        assertEquals(contexto.getString(R.string.not_available), main.texto(R.id.tvTotal))

        // The host still does not answer, but an empty dashboard is now stored. The screen shows
        // the empty title and a total of 0 instead of the error.
        prefs.guardarDashboard(DashboardDto(prefs.userId, "Armando Cossa", emptyList(), 0, 0, 0, 0))
        val vazio = abrir().get()
        Ambiente.esperarAte { vazio.texto(R.id.tvEmptyTitulo) == contexto.getString(R.string.recent_empty_title) }
        assertEquals(contexto.getString(R.string.recent_total, 0), vazio.texto(R.id.tvTotal))
    }

    @Test
    fun cartaoDaFilaELinhaDeSincronizacaoSeguemAFila() {
        // Offline with an empty queue, the card shows the zero title and the sync line shows the
        // offline text.
        Ambiente.definirRede(false)
        val main = abrir().get()
        val titulo = { main.texto(R.id.tvFilaTitulo) }
        Ambiente.esperarAte { titulo() == contexto.getString(R.string.queue_zero_title) }
        assertEquals(contexto.getString(R.string.sync_line_offline), main.texto(R.id.tvSync))

        // Each insert updates the card, the pending counter and the sync text on the open screen.
        runBlocking(Dispatchers.IO) { dao.inserir(linha("p1")) }
        Ambiente.esperarAte { titulo() == contexto.getString(R.string.queue_one_pending) }
        assertEquals(contexto.getString(R.string.sync_line_offline_pending, 1), main.texto(R.id.tvSync))
        assertEquals("1", main.texto(R.id.tvPendentesHome))
        assertEquals(contexto.getString(R.string.home_sync_pending, 1), main.texto(R.id.tvSyncSub))
        runBlocking(Dispatchers.IO) { dao.inserir(linha("p2")) }
        Ambiente.esperarAte { titulo() == contexto.getString(R.string.queue_many_pending, 2) }

        // Back online, the app sends both by itself.
        mudarRede(true)
        Ambiente.esperarAte { titulo() == contexto.getString(R.string.queue_synced_title) }
        Ambiente.esperarAte { main.texto(R.id.tvPendentesHome) == "0" }
        assertEquals(contexto.getString(R.string.home_grid_sync_sub), main.texto(R.id.tvSyncSub))

        // A REJEITADO row with vehicle 99 is inserted while online. The card and sync line switch
        // to the rejected texts, using the plural form for 1.
        runBlocking(Dispatchers.IO) { dao.inserir(linha("r1", "REJEITADO", veiculo = 99L)) }
        Ambiente.esperarAte { titulo() == contexto.resources.getQuantityString(R.plurals.queue_rejected_title, 1, 1) }
        assertEquals(contexto.getString(R.string.sync_line_rejected_one), main.texto(R.id.tvSync))
    }

    @Test
    fun atalhosDoInicioAbremOsEcras() {
        val main = abrir().get()
        // Each shortcut navigates inside the graph. Back must return to home before the next
        // shortcut is clicked, because all of them live on the home screen.
        for ((atalho, ecra) in listOf(
            R.id.btnNovo to R.id.novoFragment, R.id.cardCarregamentos to R.id.queueFragment,
            R.id.cardDocumentos to R.id.documentsFragment, R.id.tvAvatar to R.id.perfilFragment,
        )) {
            main.findViewById<View>(atalho)!!.performClick()
            Ambiente.esperarAte { destino(main) == ecra }
            main.onBackPressedDispatcher.onBackPressed()
            Ambiente.esperarAte { destino(main) == R.id.homeFragment }
        }
        // These shortcuts start activities instead, and each one is checked through the next
        // started intent.
        for ((atalho, ecra) in listOf(
            R.id.cardSync to SyncActivity::class.java, R.id.cardFila to SyncActivity::class.java,
            R.id.btnNotificacoes to NotificacoesActivity::class.java,
        )) {
            main.findViewById<View>(atalho)!!.performClick()
            assertEquals(ecra.name, Ambiente.seguinte().component!!.className)
        }
    }
}
