/*
 * Robolectric tests for DetailActivity. Each test opens the screen with a "carregamento_id" extra
 * and checks what it shows once loading ends. enviado saves a guide locally and runs
 * SyncManager.sincronizar on the IO dispatcher, so the queue row gets a server id that abrir puts
 * in the intent. The first test presses the three phase buttons in order and checks the toast, the
 * timeline and the FasesWorker jobs after each one. The other tests cover the offline error, retry
 * and cache, a guide without a photo, an unknown id and a token the server rejects.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.FasesWorker
import mz.co.logitrack.motorista.worker.SyncManager
import mz.co.logitrack.motorista.worker.escutarSessao
import mz.co.logitrack.motorista.worker.guardarComoONovo
import mz.co.logitrack.motorista.worker.linhaDaFila
import mz.co.logitrack.motorista.worker.noServidor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private val contexto get() = Ambiente.contexto
    private lateinit var detalhe: DetailActivity

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
    }

    /** A loading saved on the device and synced, as the queue and Home open it. */
    private fun enviado(guia: String): Pair<String, Long> {
        val uuid = guardarComoONovo(guia)
        runBlocking(Dispatchers.IO) { SyncManager.sincronizar(contexto) }
        // Both !! fail the test at once if the sync left the row without a server id, instead of
        // opening the screen with a null extra.
        return uuid to linhaDaFila(uuid)!!.carregamentoId!!
    }

    private fun abrir(id: Long) {
        val intent = Intent(contexto, DetailActivity::class.java).putExtra("carregamento_id", id)
        // setup() takes the activity through create, start and resume, so its views exist when
        // read. detalhe is replaced on every call, so the helpers below always read the screen
        // opened last.
        detalhe = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /**
     * The !! fails the test as soon as the id is missing from the current layout, rather than
     * passing a null on to an assertion.
     */
    private fun <T : View> v(id: Int): T = detalhe.findViewById(id)!!
    private fun texto(id: Int) = v<TextView>(id).text.toString()
    /**
     * The view must be shown as well as hold the text, so a matching value left in a hidden view
     * does not end the wait.
     */
    private fun esperarTexto(id: Int, esperado: String) = Ambiente.esperarAte { v<View>(id).isShown && texto(id) == esperado }
    /**
     * Null when the image holds no bitmap drawable, for example while nothing is loaded yet. The
     * waits that compare the width to 160 then keep waiting instead of failing.
     */
    private fun larguraDaFoto() = ((v<ImageView>(R.id.imgGuia).drawable as? BitmapDrawable)?.bitmap?.width)

    @Test
    fun detalheDeUmCarregamentoEnviadoMostraTudoEAsTresFasesChegamAoServidor() {
        val (uuid, id) = enviado("GM-T-0401")
        abrir(id)
        esperarTexto(R.id.tvGuia, "GM-T-0401")
        assertEquals("Fábrica de Cimento da Matola", texto(R.id.tvFabrica))
        assertEquals("REGISTADO", texto(R.id.tvEstado))
        assertEquals("Cimento", texto(R.id.tvTipo))
        assertEquals("20,0 t", texto(R.id.tvQtd))
        assertEquals("AAA-123-MP", texto(R.id.tvVeiculo))
        assertEquals("Armando Cossa", texto(R.id.tvMotorista))
        assertEquals("$id", texto(R.id.tvId))
        assertEquals(uuid, texto(R.id.tvUuid))
        // The loop below reads child i + 1 for the i-th button, so indexes 1 to 3 of these five
        // children must line up with the three phase buttons.
        assertEquals(5, v<ViewGroup>(R.id.timelineContainer).childCount)
        Ambiente.esperarAte { v<View>(R.id.imgGuia).isShown && larguraDaFoto() == 160 }

        // This is a lambda and not a value, so every call asks WorkManager again. Counting by the
        // FasesWorker class-name tag before and after the clicks shows how many jobs the buttons
        // enqueued.
        val trabalhos = { WorkManager.getInstance(contexto).getWorkInfosByTag(FasesWorker::class.java.name).get().size }
        val agendados = trabalhos()
        val botoes = listOf(R.id.btnFaseInicioCarregamento, R.id.btnFaseFimCarregamento, R.id.btnFaseInicioTransporte)
        botoes.forEachIndexed { i, botao ->
            ShadowToast.reset()
            v<View>(botao).performClick()
            Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == contexto.getString(R.string.phase_saved_local) }
            // The reload shows the phase as the server now has it, on its step of the timeline.
            val etapa = v<ViewGroup>(R.id.timelineContainer)
            Ambiente.esperarAte {
                etapa.childCount == 5 && etapa.getChildAt(i + 1).findViewById<TextView>(R.id.tvData)!!.text !=
                    contexto.getString(R.string.detail_pending_step)
            }
        }
        // One job per click. For example, if 2 jobs were tagged before the loop, 5 must be tagged
        // now.
        assertEquals(agendados + 3, trabalhos())
        val fases = noServidor { carregamento(id) }.fases!!
        listOf(fases.inicioCarregamento, fases.fimCarregamento, fases.inicioTransporte).forEach(::assertNotNull)
        esperarTexto(R.id.tvEstado, "EM TRÂNSITO")
        botoes.forEach { assertFalse(v<View>(it).isEnabled) }

        // performClick calls the listener even on a disabled view. This checks that the handler
        // itself refuses a phase that is already recorded.
        v<View>(R.id.btnFaseFimCarregamento).performClick()
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == contexto.getString(R.string.phase_already_recorded) }
    }

    @Test
    fun semRedeMostraOCacheEAFotoLocalETentarDeNovoCarrega() {
        val (_, id) = enviado("GM-T-0402")
        // The network is off before the first opening, so this load fails and the offline title
        // appears.
        Ambiente.definirRede(false)
        abrir(id)
        esperarTexto(R.id.tvErroTitulo, contexto.getString(R.string.detail_offline))

        Ambiente.definirRede(true)
        // The retry runs in the same activity after the network is back, and it must load this
        // same id.
        v<View>(R.id.btnTentar).performClick()
        esperarTexto(R.id.tvGuia, "GM-T-0402")

        // Opened again without a network: the stored detail, and the photo of the local row.
        Ambiente.definirRede(false)
        abrir(id)
        esperarTexto(R.id.tvGuia, "GM-T-0402")
        Ambiente.esperarAte { v<View>(R.id.imgGuia).isShown && larguraDaFoto() == 160 }
    }

    @Test
    fun semFotoIdDesconhecidoESessaoExpiradaMostramOEstadoCerto() {
        abrir(104L)
        esperarTexto(R.id.tvGuia, "GM-2026-0104")
        assertEquals(contexto.getString(R.string.detail_photo_none), texto(R.id.tvGuiaPlaceholder))

        // An id the server does not know shows the generic error title and text.
        abrir(999_999L)
        esperarTexto(R.id.tvErroTitulo, contexto.getString(R.string.detail_error))
        assertEquals(contexto.getString(R.string.detail_error_text), texto(R.id.tvErroTexto))

        // A token the server rejects. escutarSessao starts counting before the screen opens, so
        // exactly one expiry signal must come from this single opening.
        Prefs(contexto).token = "token-que-o-servidor-nao-conhece"
        val sinais = escutarSessao()
        abrir(105L)
        esperarTexto(R.id.tvErroTitulo, contexto.getString(R.string.session_expired_title))
        assertEquals(1, sinais())
    }
}
