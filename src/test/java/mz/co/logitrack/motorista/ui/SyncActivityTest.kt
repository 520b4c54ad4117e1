/*
 * Tests SyncActivity, which lists unsent queue rows and has a send button. The first test reaches
 * it from MainActivity's connectivity bar, and the second starts it directly. linhas reads each
 * laid-out row as guide, status and detail joined by " | ", so one string compares all three
 * fields. main stays null unless a test builds MainActivity, and fechar destroys it when present
 * and sets Ligacao back to connected. With no MainActivity running, the second test sets Ligacao
 * by hand.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.MOTIVO_CAPACIDADE
import mz.co.logitrack.motorista.worker.guardarComoONovo
import mz.co.logitrack.motorista.worker.linhaDaFila
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyncActivityTest {

    private val contexto get() = Ambiente.contexto
    private lateinit var sync: SyncActivity
    /**
     * The ?. calls in fechar do nothing while this is null.
     */
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
    }

    /** Main's Sessao and Ligacao would outlive the test (it writes the network into Ligacao). */
    @After
    fun fechar() {
        main?.pause()?.stop()?.destroy()
        Ligacao.definir(true)
    }

    private fun <T : View> v(id: Int): T = sync.findViewById(id)!!
    private fun texto(id: Int) = v<TextView>(id).text.toString()
    private fun string(id: Int, vararg args: Any) = contexto.getString(id, *args)
    private fun esperarAviso(id: Int) = Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == string(id) }
    /**
     * Reads only the children currently laid out, so the checks assume the listed rows fit on
     * screen.
     */
    private fun linhas(): List<String> = v<RecyclerView>(R.id.recyclerSync).let { lista ->
        (0 until lista.childCount).map { i ->
            val linha = lista.getChildAt(i)
            listOf(R.id.tvGuia, R.id.tvEstado, R.id.tvDetalhe).joinToString(" | ") { linha.findViewById<TextView>(it)!!.text }
        }
    }

    @Test
    fun ecraDaBarraDeLigacaoListaOsPorEnviarEEnviaAgora() {
        // Reached from the main screen's connectivity bar, once its start-up sync sent the first row.
        val primeiro = guardarComoONovo("GM-T-0600")
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first row must be sent by MainActivity's start-up sync before the others are saved,
        // so the screen starts with exactly the 2 saved afterwards.
        Ambiente.esperarAte { linhaDaFila(primeiro)!!.estado == "SINCRONIZADO" }
        guardarComoONovo("GM-T-0601")
        val recusada = guardarComoONovo("GM-T-0602", quantidade = 12.0, veiculoId = 4L)
        main!!.get().findViewById<View>(R.id.connBar)!!.performClick()
        val intent = Ambiente.seguinte()
        assertEquals(SyncActivity::class.java.name, intent.component!!.className)
        sync = Robolectric.buildActivity(SyncActivity::class.java, intent).setup().get()

        Ambiente.esperarAte { texto(R.id.tvPendentes) == "2" && linhas().size == 2 }
        assertEquals(string(R.string.sync_online_label), texto(R.id.tvOnlinePill))
        assertEquals(string(R.string.sync_saved_text, 2), texto(R.id.tvEstadoSync))
        // The detail joins cargo type, quantity with a comma decimal (20.0 gives 20,0 t) and
        // factory name.
        assertTrue("GM-T-0601 | Por enviar | Cimento · 20,0 t · Fábrica de Cimento da Matola" in linhas())

        v<View>(R.id.btnEnviar).performClick()
        esperarAviso(R.string.sync_rejected_warning)
        // The refused row stays listed and counted as pending, with the problem status and the
        // server's reason as its detail; only the accepted 0601 leaves the list.
        Ambiente.esperarAte { texto(R.id.tvPendentes) == "1" && linhas().size == 1 }
        assertEquals("GM-T-0602 | Com problema | $MOTIVO_CAPACIDADE", linhas().single())

        // With the refused row removed nothing is left: the card tells when the last sync ran.
        runBlocking(Dispatchers.IO) { AppDb.get(contexto).filaDao().remover(recusada, Prefs(contexto).userId) }
        Ambiente.esperarAte { texto(R.id.tvEstadoSync) == string(R.string.sync_empty_title) }
        // Once nothing is left, the sub line gives Prefs.ultimaSync formatted by Formato.hora.
        assertEquals(string(R.string.sync_line_last, Formato.hora(Prefs(contexto).ultimaSync)), texto(R.id.tvEstadoSyncSub))
        assertTrue(v<View>(R.id.emptySync).isShown)
    }

    @Test
    fun semRedeAvisaESessaoExpiradaFechaOEcra() {
        guardarComoONovo("GM-T-0611")
        // Started with an explicit Intent and no MainActivity, so nothing else writes to Ligacao
        // while the screen is open.
        sync = Robolectric.buildActivity(SyncActivity::class.java, Intent(contexto, SyncActivity::class.java)).setup().get()
        // The network drops while the screen is open (MainActivity passes it on through Ligacao).
        Ambiente.definirRede(false)
        Ligacao.definir(false)
        Ambiente.esperarAte { texto(R.id.tvOnlinePill) == string(R.string.sync_no_internet) }
        assertEquals(string(R.string.sync_no_internet), texto(R.id.tvEstadoSync))
        v<View>(R.id.btnEnviar).performClick()
        esperarAviso(R.string.sync_offline_toast)

        Ambiente.definirRede(true)
        Ligacao.definir(true)
        // A token the server does not accept makes the next send end in an expired session, after
        // which the screen finishes itself.
        Prefs(contexto).token = "token-que-o-servidor-nao-conhece"
        // The test waits for the online pill before tapping, so the send is not turned away as
        // offline.
        Ambiente.esperarAte { texto(R.id.tvOnlinePill) == string(R.string.sync_online_label) }
        v<View>(R.id.btnEnviar).performClick()
        Ambiente.esperarAte { sync.isFinishing }
    }
}
