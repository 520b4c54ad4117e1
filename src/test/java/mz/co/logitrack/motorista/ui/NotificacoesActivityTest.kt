/*
 * Robolectric tests that open the notifications screen the way a driver does, through Home's bell,
 * on an environment that Ambiente prepares before each test and tears down after it. Each test
 * opens MainActivity, taps the bell, takes the intent that tap started from Ambiente.seguinte and
 * builds NotificacoesActivity from it. Rows are found by title through the adapter's current list.
 * The server's read state is checked by calling the API directly and collecting the unread ids, so
 * every test compares what the screen shows with what the server holds. Loss and return of the
 * network are simulated by switching Ambiente's network and firing the connectivity callbacks that
 * are registered.
 */
package mz.co.logitrack.motorista.ui

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificacoesActivityTest {

    /**
     * Both are getters, so every use reads Ambiente's current context and builds a new Prefs
     * instead of holding one from an earlier test.
     */
    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        // preparar runs before entrar, so each test starts from a prepared environment with a
        // session already entered.
        Ambiente.preparar()
        Ambiente.entrar()
    }

    @After
    fun terminar() = Ambiente.terminar()

    private fun abrirPrincipal() = Ambiente.abrir(MainActivity::class.java)

    /** The notifications as the driver reaches them: Home's bell. */
    private fun abrirPeloSino(main: MainActivity): ActivityController<NotificacoesActivity> {
        // Under Robolectric the click only records the started intent, so the screen is then built
        // from that same intent, taken as the next started activity.
        main.findViewById<View>(R.id.btnNotificacoes)!!.performClick()
        return Ambiente.abrir(NotificacoesActivity::class.java, Ambiente.seguinte())
    }

    private fun mudarRede(online: Boolean) {
        val cm = contexto.getSystemService(ConnectivityManager::class.java)!!
        // The active network is read before the switch because onLost must be given the network
        // that was active, while onAvailable is given the new one; both !! expect a network on the
        // side being reported.
        val antes = cm.activeNetwork
        Ambiente.definirRede(online)
        shadowOf(cm).networkCallbacks.forEach { if (online) it.onAvailable(cm.activeNetwork!!) else it.onLost(antes!!) }
    }

    private fun NotificacoesActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The row whose title is [titulo], once the list holds it (scrolled into view). */
    private fun NotificacoesActivity.linha(titulo: String): View {
        val lista = findViewById<RecyclerView>(R.id.recyclerNotificacoes)!!
        // A lambda, so each poll reads the list the adapter holds at that moment instead of a
        // snapshot taken before the data arrives.
        val itens = { (lista.adapter as NotificacaoAdapter).currentList }
        Ambiente.esperarAte { itens().any { it.titulo == titulo } }
        // The wait above guarantees a match, so the index is never -1 here.
        val posicao = itens().indexOfFirst { it.titulo == titulo }
        // RecyclerView binds holders only near the visible range, so the row is scrolled to and
        // its holder awaited before itemView is read.
        lista.scrollToPosition(posicao)
        Ambiente.esperarAte { lista.findViewHolderForAdapterPosition(posicao) != null }
        return lista.findViewHolderForAdapterPosition(posicao)!!.itemView
    }

    private fun porLerNoServidor() = runBlocking(Dispatchers.IO) {
        // Runs the request off the main thread and sorts the unread ids, so the comparisons below
        // do not depend on the order the server returns them in; body()!! expects a successful
        // response.
        RetrofitClient.getApi(contexto).notificacoes().body()!!.filter { !it.lido }.map { it.id }.sorted()
    }

    @Test
    fun notificacoesDoServidorAbremOCarregamentoEFicamLidasLaESinoSegue() {
        val principal = abrirPrincipal()
        // Waiting for a badge of 3 ensures Home has loaded the counts before the bell is used.
        Ambiente.esperarAte { principal.get().findViewById<TextView>(R.id.tvSinoBadge)!!.text == "3" }
        val ecra = abrirPeloSino(principal.get()).get()
        // Five notifications arrive, three of them unread, which the summary text and the counter
        // must both show.
        Ambiente.esperarAte { ecra.findViewById<RecyclerView>(R.id.recyclerNotificacoes)!!.adapter!!.itemCount == 5 }
        assertEquals(contexto.getString(R.string.notifications_unread, 3), ecra.texto(R.id.tvResumoTexto))
        assertEquals("3", ecra.texto(R.id.tvContador))

        // Tapping a row opens its load in DetailActivity and marks it read: the summary falls from
        // 3 to 2 and the server's unread ids fall to 3 and 4.
        ecra.linha("Guia rejeitada").performClick()
        val detalhe = Ambiente.seguinte()
        assertEquals(DetailActivity::class.java.name, detalhe.component!!.className)
        assertEquals(103L, detalhe.getLongExtra("carregamento_id", 0))
        Ambiente.esperarAte { ecra.texto(R.id.tvResumoTexto) == contexto.getString(R.string.notifications_unread, 2) }
        assertEquals(listOf(3L, 4L), porLerNoServidor())

        // Mark-all shows a toast and updates the header at once, but the server is polled until
        // its unread list is empty.
        ecra.findViewById<View>(R.id.btnMarcarLidas)!!.performClick()
        assertEquals(contexto.getString(R.string.notifications_marked_all), ShadowToast.getTextOfLatestToast())
        Ambiente.esperarAte { ecra.texto(R.id.tvResumoTexto) == contexto.getString(R.string.notifications_all_read) }
        assertEquals(View.GONE, ecra.findViewById<View>(R.id.tvContador)!!.visibility)
        assertFalse(ecra.findViewById<View>(R.id.btnMarcarLidas)!!.isEnabled)
        Ambiente.esperarAte { porLerNoServidor().isEmpty() }

        // Back on Home, the bell has nothing left to count.
        principal.pause().resume()
        // Resuming Home makes it recount; with nothing unread the badge is hidden rather than
        // showing 0.
        assertEquals(View.GONE, principal.get().findViewById<View>(R.id.tvSinoBadge)!!.visibility)
    }

    @Test
    fun lidaSemRedeFicaLidaAquiEChegaAoServidorNaVisitaSeguinte() {
        val principal = abrirPrincipal()
        val controlador = abrirPeloSino(principal.get())
        val ecra = controlador.get()
        // The row is looked up while online; only the tap happens offline.
        val atraso = ecra.linha("Carregamento atrasado")
        mudarRede(false)
        atraso.performClick()
        // Offline, the read state changes on this device only: the summary drops to 2 while the
        // server still reports 2, 3 and 4.
        Ambiente.esperarAte { ecra.texto(R.id.tvResumoTexto) == contexto.getString(R.string.notifications_unread, 2) }
        assertEquals(listOf(2L, 3L, 4L), porLerNoServidor())

        mudarRede(true)
        // Once the network is back, pausing and resuming counts as the next visit, and that visit
        // delivers the stored read, leaving 2 and 4 on the server.
        controlador.pause().resume()
        Ambiente.esperarAte { porLerNoServidor() == listOf(2L, 4L) }
        assertEquals(contexto.getString(R.string.notifications_unread, 2), ecra.texto(R.id.tvResumoTexto))
    }

    @Test
    fun semListaDoServidorAvisaDasRejeicoesAtrasosEFalhasGuardados() {
        // Offline from the first open, with nothing stored yet, the screen shows its empty view
        // and reports everything as read.
        Ambiente.definirRede(false)
        val vazio = abrirPeloSino(abrirPrincipal().get()).get()
        Ambiente.esperarAte { vazio.findViewById<View>(R.id.emptyNotificacoes)!!.isShown }
        assertEquals(contexto.getString(R.string.notifications_all_read), vazio.texto(R.id.tvResumoTexto))

        // The dashboard kept from an online visit, an empty server list, and the queue's troubles.
        Ambiente.definirRede(true)
        // An online Home visit stores the dashboard (awaited through lerDashboard). The activity
        // is then fully destroyed, and the stored server list is replaced with an empty one, so
        // every row that follows comes from the dashboard and the queue.
        val online = abrirPrincipal()
        Ambiente.esperarAte { prefs.lerDashboard() != null }
        online.pause().stop().destroy()
        prefs.guardarNotificacoes(emptyList())
        Ambiente.definirRede(false)
        // Two queue rows are written straight through the DAO: a rejected one with its error text
        // and a pending one whose error is a timeout.
        runBlocking(Dispatchers.IO) {
            val dao = AppDb.get(contexto).filaDao()
            dao.inserir(fila("r1", "REJEITADO", "Guia ilegível"))
            dao.inserir(fila("p1", "PENDENTE", "Tempo esgotado"))
        }
        val ecra = abrirPeloSino(abrirPrincipal().get()).get()
        // Rows are expected for the dashboard's rejected and late loads and for each queue row,
        // titled with its guiaNumero, which fila builds as "GM-T-" plus the uuid; the rejected row
        // shows its error as the body.
        ecra.linha(contexto.getString(R.string.notif_rejected_title, "GM-2026-0103"))
        ecra.linha(contexto.getString(R.string.notif_late_title, "GM-2026-0102"))
        val rejeitada = ecra.linha(contexto.getString(R.string.notif_rejected_title, "GM-T-r1"))
        assertEquals("Guia ilegível", rejeitada.findViewById<TextView>(R.id.tvTexto)!!.text.toString())
        ecra.linha(contexto.getString(R.string.notif_sync_title, "GM-T-p1"))

        // Every row counts as unread here, so the summary equals the item count, and one tap
        // lowers it by exactly one.
        val antes = ecra.findViewById<RecyclerView>(R.id.recyclerNotificacoes)!!.adapter!!.itemCount
        assertEquals(contexto.getString(R.string.notifications_unread, antes), ecra.texto(R.id.tvResumoTexto))
        rejeitada.performClick()
        Ambiente.esperarAte { ecra.texto(R.id.tvResumoTexto) == contexto.getString(R.string.notifications_unread, antes - 1) }
    }

    /**
     * Builds a queue row owned by the logged-in driver; only uuid, state and error vary, and the
     * guide number is derived from the uuid.
     */
    private fun fila(uuid: String, estado: String, erro: String) = FilaEntity(
        uuidLocal = uuid, motoristaId = prefs.userId, guiaNumero = "GM-T-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 20.0, fabricaId = 1L, fabricaNome = null, veiculoId = 1L, veiculoMatricula = null,
        latitude = -25.966, longitude = 32.458, precisaoMetros = 8.0, fotoBase64 = "", dataHoraInicio = null,
        estado = estado, erro = erro,
    )
}
