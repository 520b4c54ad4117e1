/*
 * Tests FasesManager on loading 104, which exists on the server but has no local row.
 * garantirLocal creates the local row, registar stamps one operational phase, and sincronizar
 * sends the stamped phases. Each helper blocks on Dispatchers.IO, so results are read in call
 * order. The tests cover: each phase is recorded only once, FasesWorker sends the phases, sending
 * waits when offline, a 401 stops the run with one session-expiry signal, a refusal is kept with
 * the server's reason, and a phase recorded during a send is not lost.
 */
package mz.co.logitrack.motorista.worker

import androidx.work.ListenableWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servidor.ServidorStandIn

@RunWith(RobolectricTestRunner::class)
class FasesManagerTest {

    private val contexto get() = Ambiente.contexto

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
    }

    /** Loading 104 came from the server (registered, its loading started there) and has no local row. */
    private fun garantirLocal104() = runBlocking(Dispatchers.IO) {
        FasesManager.garantirLocal(contexto, noServidor { carregamento(104) })
    }

    private fun registar(fase: FaseOperacional) = runBlocking(Dispatchers.IO) { FasesManager.registar(contexto, 104, null, fase) }
    private fun local104() = runBlocking(Dispatchers.IO) { FasesManager.local(contexto, 104)!! }
    private fun sincronizar() = runBlocking(Dispatchers.IO) { FasesManager.sincronizar(contexto) }

    @Test
    fun fichaLocalDoServidorCadaFaseUmaVezEOFasesWorkerEnvia() {
        val ficha = garantirLocal104()
        // The local row gets an id built from the server's loading and starts as SINCRONIZADO,
        // with the start-of-loading time taken from the server.
        assertEquals("remoto-1-104", ficha.uuidLocal)
        assertEquals("SINCRONIZADO", ficha.estado)
        assertNotNull(ficha.dataHoraInicioCarregamento)

        // registar returns false when the phase already has a time: start of loading came from the
        // server, and end of loading is accepted the first time only.
        assertFalse(registar(FaseOperacional.INICIO_CARREGAMENTO))
        assertTrue(registar(FaseOperacional.FIM_CARREGAMENTO))
        assertFalse(registar(FaseOperacional.FIM_CARREGAMENTO))
        val local = local104()
        // A second garantirLocal returns the existing row, the new phase included, and does not
        // rebuild it.
        assertEquals(local, garantirLocal104())

        assertEquals(ListenableWorker.Result.success(), correrTrabalhador(FasesWorker::class.java))
        val noServidor = noServidor { carregamento(104) }.fases!!
        // Both sides are compared as parsed Dates, so different offset forms of the same instant
        // are equal.
        assertEquals(Formato.data(local.dataHoraFimCarregamento), Formato.data(noServidor.fimCarregamento))
        assertNotNull(local104().fasesSincronizadasEm)
    }

    @Test
    fun semRedeFicaRetida401ParaERecusaNaoVoltaAIr() {
        garantirLocal104()
        registar(FaseOperacional.FIM_CARREGAMENTO)
        Ambiente.definirRede(false)
        assertTrue(sincronizar().aguardaRede)
        // Without a network the run waits for the network, and the worker asks WorkManager to
        // retry.
        assertEquals(ListenableWorker.Result.retry(), correrTrabalhador(FasesWorker::class.java))

        Ambiente.definirRede(true)
        val prefs = Prefs(contexto)
        val token = prefs.token
        prefs.token = "token-que-o-servidor-nao-conhece"
        val sinais = escutarSessao()
        // escutarSessao is started before the run, so it counts exactly one expiry signal; the
        // phases stay unsent.
        assertTrue(sincronizar().sessaoExpirada)
        assertEquals(1, sinais())
        assertNull(local104().fasesSincronizadasEm)

        // A refusal (400 here) is final: kept with the server's reason, not sent again.
        prefs.token = token
        runBlocking(Dispatchers.IO) {
            // ontem is not a date, so the server refuses this phase.
            AppDb.get(contexto).filaDao().atualizar(local104().copy(dataHoraInicioTransporte = "ontem"))
        }
        // The refusal stamps fasesSincronizadasEm and keeps the server's message in erro, so the
        // next run returns the default FasesResultado.
        assertEquals(FasesResultado(0, 0, false, false), sincronizar())
        assertNotNull(local104().fasesSincronizadasEm)
        assertTrue(local104().erro!!.startsWith("Data inválida em dataHoraInicioTransporte"))
        assertEquals(FasesResultado(), sincronizar())
    }

    @Test
    fun faseRegistadaEnquantoOEnvioEsperaOServidorNaoSePerde() {
        garantirLocal104()
        registar(FaseOperacional.FIM_CARREGAMENTO)
        val servidor = ServidorStandIn.iniciar()
        // The send runs in the background so that the test can hold the server in the middle of
        // it.
        val envio = CoroutineScope(Dispatchers.IO).async { FasesManager.sincronizar(contexto) }
        val outra: Deferred<Boolean>
        synchronized(servidor) {
            // The phases' request is at the server, which waits for this lock to answer.
            Ambiente.esperarAte { Thread.getAllStackTraces().keys.any { it.name == "servidor-stand-in" && it.state == Thread.State.BLOCKED } }
            outra = CoroutineScope(Dispatchers.IO).async { FasesManager.registar(contexto, 104, null, FaseOperacional.INICIO_TRANSPORTE) }
            // While the server's lock is held, the second registar has this second to write
            // INICIO_TRANSPORTE before the send gets its answer.
            Thread.sleep(1000)
        }
        runBlocking { envio.await() }
        assertTrue(runBlocking { outra.await() })
        assertNotNull(local104().dataHoraInicioTransporte)
        // The phase arrived after the request went out, so the finished send does not mark the row
        // synced, and the new phase is still due.
        assertNull(local104().fasesSincronizadasEm)
    }
}
