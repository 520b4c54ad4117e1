/*
 * Tests the queue screen that MainActivity's bottom bar opens, using the app's database and server
 * as Ambiente sets them up. Rows are saved with guardarComoONovo: 12 t on vehicle 4 is refused
 * with MOTIVO_CAPACIDADE, and the default rows are accepted. A card is found by typing its guide
 * into the search field and taking the single laid-out child whose tvGuia matches. Every check
 * polls with Ambiente.esperarAte because the list, badges and toasts update asynchronously. The
 * controller is kept in a field so that fechar can destroy MainActivity and set Ligacao back to
 * connected.
 */
package mz.co.logitrack.motorista.ui

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.worker.MOTIVO_CAPACIDADE
import mz.co.logitrack.motorista.worker.SyncManager
import mz.co.logitrack.motorista.worker.guardarComoONovo
import mz.co.logitrack.motorista.worker.linhaDaFila
import mz.co.logitrack.motorista.worker.noServidor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QueueFragmentTest {

    private val contexto get() = Ambiente.contexto
    /**
     * Set only by abrirFila; every test must open the queue before fechar runs, since fechar reads
     * it.
     */
    private lateinit var controlador: ActivityController<MainActivity>
    private val main get() = controlador.get()

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
    }

    /** Main's Sessao and Ligacao would outlive the test (it writes the network into Ligacao). */
    @After
    fun fechar() {
        controlador.pause().stop().destroy()
        // Ligacao is shared state; tests that turn the network off would otherwise leave it off
        // for the next test.
        Ligacao.definir(true)
    }

    /** The queue as the driver reaches it: the main screen the login opens, then its bottom bar. */
    private fun abrirFila() {
        // setup() takes MainActivity through create, start and resume, so its start-up work begins
        // here.
        controlador = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.findViewById<View>(R.id.queueFragment)!!.performClick()
        // Waits only until recyclerFila exists, that is, until the queue fragment's view is
        // created, not until rows are bound.
        Ambiente.esperarAte { main.findViewById<View>(R.id.recyclerFila) != null }
    }

    /** The queue once Main's start-up sync has sent a row saved before it, so it races no tap. */
    private fun abrirFilaDepoisDoArranque() {
        val primeiro = guardarComoONovo("GM-T-0500")
        abrirFila()
        Ambiente.esperarAte { linhaDaFila(primeiro)!!.estado == "SINCRONIZADO" }
    }

    private fun <T : View> v(id: Int): T = main.findViewById(id)!!
    private fun texto(id: Int) = v<TextView>(id).text.toString()
    private fun string(id: Int, vararg args: Any) = contexto.getString(id, *args)
    /**
     * Counts adapter items rather than child views, so rows laid out off screen still count.
     */
    private fun esperarVisiveis(n: Int) = Ambiente.esperarAte { v<RecyclerView>(R.id.recyclerFila).adapter!!.itemCount == n }
    private fun esperarAviso(id: Int, vararg args: Any) =
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == string(id, *args) }

    /** The card of one guide, found as the driver does: by searching for it. */
    private fun cartao(guia: String): View {
        // Filtering by the guide keeps its card among the few children the RecyclerView has laid
        // out.
        v<TextView>(R.id.etBusca).text = guia
        val lista = v<RecyclerView>(R.id.recyclerFila)
        var cartao: View? = null
        Ambiente.esperarAte {
            // singleOrNull gives null both when no child matches and when more than one does, so
            // the wait goes on until exactly one card shows that guide.
            cartao = (0 until lista.childCount).map(lista::getChildAt)
                .singleOrNull { it.findViewById<TextView>(R.id.tvGuia)!!.text == guia }
            cartao != null
        }
        return cartao!!
    }

    private fun estado(guia: String) = cartao(guia).findViewById<TextView>(R.id.tvEstado)!!.text.toString()
    private fun tocar(guia: String, botao: Int) = cartao(guia).findViewById<View>(botao)!!.performClick()

    @Test
    fun filaMostraAbasComContagensBuscaResumoEVazios() {
        Ambiente.definirRede(false)
        abrirFila()
        // With no rows saved, each tab shows its own empty title and the summary shows its empty
        // text.
        Ambiente.esperarAte { v<View>(R.id.emptyFila).isShown && !v<View>(R.id.progressoFila).isShown }
        assertEquals(string(R.string.history_empty_title), texto(R.id.tvEmptyTitulo))
        assertEquals(string(R.string.queue_summary_empty), texto(R.id.tvResumo))
        v<View>(R.id.tabEnviados).performClick()
        assertEquals(string(R.string.queue_empty_synced_title), texto(R.id.tvEmptyTitulo))
        v<View>(R.id.tabPorEnviar).performClick()
        assertEquals(string(R.string.queue_empty_pending_title), texto(R.id.tvEmptyTitulo))

        // One row sent, one refused by the server, one saved afterwards: the list follows them.
        Ambiente.definirRede(true)
        guardarComoONovo("GM-T-0501")
        guardarComoONovo("GM-T-0502", quantidade = 12.0, veiculoId = 4L)
        runBlocking(Dispatchers.IO) { SyncManager.sincronizar(contexto) }
        guardarComoONovo("GM-T-0503")
        Ambiente.definirRede(false)
        // The badges count all 3, sent 1 and unsent 2, the pending row plus the refused one; the
        // summary splits those 2 into 1 pending and 1 refused.
        Ambiente.esperarAte { texto(R.id.badgeTodos) == "3" }
        assertEquals("1", texto(R.id.badgeEnviados))
        assertEquals("2", texto(R.id.badgePorEnviar))
        assertEquals("1 por enviar · 1 rejeitado", texto(R.id.tvResumo))
        // The pending tab is still selected from above, so the list shows those 2; the sent tab
        // then shows 1 and the all tab 3.
        esperarVisiveis(2)
        v<View>(R.id.tabEnviados).performClick()
        esperarVisiveis(1)
        v<View>(R.id.tabTodos).performClick()
        esperarVisiveis(3)

        val busca = v<TextView>(R.id.etBusca)
        // Search looks across fields and ignores case: adf-321 matches only vehicle 4's plate
        // ADF-321-MP, MATOLA matches the factory name of all three rows, the first ten characters
        // of the current formatted date-time match all three, and nada matches none.
        for ((q, n) in listOf("adf-321" to 1, "MATOLA" to 3, Formato.dataHora(System.currentTimeMillis()).take(10) to 3, "nada" to 0)) {
            busca.text = q
            esperarVisiveis(n)
        }
        // When a search matches nothing, the empty state takes the search-specific title instead
        // of the tab's title.
        assertEquals(string(R.string.history_empty_search_title), texto(R.id.tvEmptyTitulo))
        v<View>(R.id.btnLimparBusca).performClick()
        esperarVisiveis(3)

        // With the network off, the sync button only shows the offline toast.
        v<View>(R.id.btnSync).performClick()
        esperarAviso(R.string.sync_offline_toast)
    }

    @Test
    fun sincronizarTudoLevaOsGuardadosAoServidorERecusadoMostraOMotivo() {
        // 0500 is already sent, so the sync-all run below concerns only 0511 and 0512.
        abrirFilaDepoisDoArranque()
        guardarComoONovo("GM-T-0511", quantidade = 12.0, veiculoId = 4L)
        guardarComoONovo("GM-T-0512")
        Ambiente.esperarAte { texto(R.id.badgePorEnviar) == "2" }

        v<View>(R.id.btnSync).performClick()
        // Because 0511 is refused, the run ends with the rejection warning; its card shows the
        // problem status and the server's reason, while 0512 shows as sent.
        esperarAviso(R.string.sync_rejected_warning)
        assertEquals(string(R.string.status_problem), estado("GM-T-0511"))
        assertEquals(MOTIVO_CAPACIDADE, cartao("GM-T-0511").findViewById<TextView>(R.id.tvErro)!!.text)
        assertEquals(string(R.string.status_sent), estado("GM-T-0512"))
        // The server's dashboard, asked with the app's own client and session, lists the accepted
        // guides and not the refused one.
        val guias = noServidor { dashboard() }.recentes!!.map { it.guiaNumero }
        assertTrue(guias.containsAll(listOf("GM-T-0500", "GM-T-0512")))
        assertFalse("GM-T-0511" in guias)

        // Opening a sent row starts DetailActivity; building it from that same Intent shows that
        // the row's guide is what the detail screen loads.
        tocar("GM-T-0512", R.id.btnAcaoAbrir)
        val intent = Ambiente.seguinte()
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        val detalhe = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        Ambiente.esperarAte { detalhe.findViewById<TextView>(R.id.tvGuia)!!.text == "GM-T-0512" }
    }

    @Test
    fun cadaLinhaEnviaRepeteARecusadaERemoveDepoisDeConfirmar() {
        abrirFilaDepoisDoArranque()
        guardarComoONovo("GM-T-0521")
        val recusada = guardarComoONovo("GM-T-0522", quantidade = 12.0, veiculoId = 4L)

        // The card's own sync button sends only that row; the success toast names its guide.
        tocar("GM-T-0521", R.id.btnAcaoSync)
        esperarAviso(R.string.queue_sync_one_success, "GM-T-0521")
        Ambiente.esperarAte { estado("GM-T-0521") == string(R.string.status_sent) }

        tocar("GM-T-0522", R.id.btnAcaoSync)
        esperarAviso(R.string.queue_sync_rejected, MOTIVO_CAPACIDADE)
        Ambiente.esperarAte { estado("GM-T-0522") == string(R.string.status_problem) }
        // The retry's own refusal is waited for, not the one the first send left as the latest toast.
        ShadowToast.reset()
        tocar("GM-T-0522", R.id.btnAcaoRetry)
        // tentativas goes up once per send, so 2 means the retry ran; the row stays REJEITADO.
        Ambiente.esperarAte { linhaDaFila(recusada)!!.tentativas == 2 }
        esperarAviso(R.string.queue_sync_rejected, MOTIVO_CAPACIDADE)
        assertEquals("REJEITADO", linhaDaFila(recusada)!!.estado)

        tocar("GM-T-0522", R.id.btnRemover)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation message names the guide; cancelling leaves the row in the database.
        assertEquals(string(R.string.confirm_remove_message, "GM-T-0522"), dialogo.findViewById<TextView>(android.R.id.message)!!.text)
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertNotNull(linhaDaFila(recusada))
        tocar("GM-T-0522", R.id.btnRemover)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the removal deletes the row and shows remove_done.
        esperarAviso(R.string.remove_done)
        assertNull(linhaDaFila(recusada))
        // The all badge falls from 3 to 2, leaving 0500 and 0521.
        Ambiente.esperarAte { texto(R.id.badgeTodos) == "2" }
    }
}
