package mz.co.logitrack.motorista.worker

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.data.local.PosicaoEntity
import mz.co.logitrack.motorista.network.Api
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import servidor.ServidorStandIn

// ---- Helpers shared by this tests (queue, sync, tracking, detail) ----

/**
 * A queue row as NovoFragment.guardar makes it: factory 1 (inside its geofence), the given vehicle,
 * a real JPEG photo, the GPS fix taken 3 minutes before the save, inserted and then updated with
 * its save time. Vehicle 4 holds 8 t at most.
 */
internal fun guardarComoONovo(guia: String, quantidade: Double = 20.0, veiculoId: Long = 1L): String {
    val contexto = Ambiente.contexto
    val imagem = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    val jpeg = ByteArrayOutputStream().also { imagem.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    val entidade = FilaEntity(
        uuidLocal = UUID.randomUUID().toString(), motoristaId = Prefs(contexto).userId, guiaNumero = guia,
        tipoCarga = "Cimento", quantidadeToneladas = quantidade, fabricaId = 1L,
        fabricaNome = "Fábrica de Cimento da Matola", veiculoId = veiculoId,
        veiculoMatricula = if (veiculoId == 4L) "ADF-321-MP" else "AAA-123-MP",
        latitude = -25.9661, longitude = 32.4582, precisaoMetros = 8.0,
        fotoBase64 = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP),
        dataHoraInicio = Formato.iso(Date(System.currentTimeMillis() - 180_000L)), confirmarForaGeofence = false,
    )
    runBlocking(Dispatchers.IO) {
        val dao = AppDb.get(contexto).filaDao()
        dao.inserir(entidade)
        dao.atualizar(entidade.copy(tempoGravacaoLocalMs = 4L))
    }
    return entidade.uuidLocal
}

/** The server's reason for 12 t on vehicle 4. */
internal const val MOTIVO_CAPACIDADE = "A quantidade (12 t) excede a capacidade do veículo ADF-321-MP (8 t)."

internal fun linhaDaFila(uuid: String): FilaEntity? = runBlocking(Dispatchers.IO) {
    AppDb.get(Ambiente.contexto).filaDao().porUuid(uuid, Prefs(Ambiente.contexto).userId)
}

/** What the server answers now, asked with the app's own client and session. */
internal fun <T> noServidor(pedido: suspend Api.() -> Response<T>): T = runBlocking(Dispatchers.IO) {
    RetrofitClient.getApi(Ambiente.contexto).pedido().body()!!
}

/** Counts Sessao's expiry signals from now on (the flow keeps none for late collectors). */
internal fun escutarSessao(): () -> Int {
    var sinais = 0
    CoroutineScope(Dispatchers.Unconfined).launch { Sessao.expirou.collect { sinais++ } }
    return { sinais }
}

/**
 * Runs one of the app's workers as WorkManager does: made by the configured WorkerFactory from
 * (context, parameters) and started. Enqueuing is not enough here: the WorkManager singleton
 * keeps the Application of the JVM's first test, so a worker run by it sees a stale device.
 */
internal fun correrTrabalhador(classe: Class<out ListenableWorker>): ListenableWorker.Result {
    val wm = WorkManagerImpl.getInstance(Ambiente.contexto)
    val parametros = WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, listOf(classe.name), WorkerParameters.RuntimeExtras(), 0, 0,
        wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
        { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() },
    )
    val resultado = wm.configuration.workerFactory
        .createWorkerWithDefaultFallback(Ambiente.contexto, classe.name, parametros)!!.startWork()
    Ambiente.esperarAte { resultado.isDone }
    return resultado.get()
}

@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {

    private val contexto get() = Ambiente.contexto
    private lateinit var standIn: ServidorStandIn

    @Before
    fun preparar() {
        standIn = Ambiente.preparar()
        Ambiente.entrar()
    }

    private fun sincronizar() = runBlocking(Dispatchers.IO) { SyncManager.sincronizar(contexto) }

    @Test
    fun appAgendaOsTrabalhosEOSyncWorkerEnviaOuPedeNovaTentativa() {
        val wm = WorkManager.getInstance(contexto)
        val sync = wm.getWorkInfosForUniqueWork("logitrack_sync").get().single()
        assertTrue(SyncWorker::class.java.name in sync.tags)
        assertEquals(NetworkType.CONNECTED, sync.constraints.requiredNetworkType)
        assertEquals(TimeUnit.MINUTES.toMillis(15), sync.periodicityInfo!!.repeatIntervalMillis)
        val tracking = wm.getWorkInfosForUniqueWork("logitrack_tracking").get().single()
        assertTrue(TrackingWorker::class.java.name in tracking.tags)

        // The one-time run NovoFragment enqueues after a save.
        val uuid = guardarComoONovo("GM-T-0201")
        assertEquals(ListenableWorker.Result.success(), correrTrabalhador(SyncWorker::class.java))
        assertEquals("SINCRONIZADO", linhaDaFila(uuid)!!.estado)

        // With the server unreachable the row fails and the worker asks to run again.
        guardarComoONovo("GM-T-0202")
        standIn.parar()
        assertEquals(ListenableWorker.Result.retry(), correrTrabalhador(SyncWorker::class.java))
    }

    @Test
    fun reenvioDoMesmoRegistoEIdempotenteEContado() {
        val uuid = guardarComoONovo("GM-T-0203")
        assertEquals(SyncResultado(1, 0, 0, false, false, false, 0, 0), sincronizar())
        val enviado = linhaDaFila(uuid)!!
        assertEquals("SINCRONIZADO", enviado.estado)

        runBlocking(Dispatchers.IO) { AppDb.get(contexto).filaDao().reporPendente(uuid, enviado.motoristaId) }
        assertEquals(SyncResultado(1, 0, 0, false, false, false, 1, 0), sincronizar())
        assertEquals(enviado.carregamentoId, linhaDaFila(uuid)!!.carregamentoId)
        assertEquals(7L, noServidor { dashboard() }.total)

        assertTrue(sincronizar().nadaPorEnviar)
    }

    @Test
    fun semRedeOuSemSessaoNadaSeEnviaE401ParaNoPrimeiro() {
        val uuids = listOf(guardarComoONovo("GM-T-0204"), guardarComoONovo("GM-T-0205"))
        val prefs = Prefs(contexto)
        Ambiente.definirRede(false)
        assertTrue(sincronizar().semRede)

        Ambiente.definirRede(true)
        prefs.token = "token-que-o-servidor-nao-conhece"
        val sinais = escutarSessao()
        val r = sincronizar()
        assertTrue(r.sessaoExpirada)
        assertEquals(0, r.enviados + r.rejeitados + r.falhas)
        assertTrue(prefs.sessionExpired)
        assertEquals(1, sinais())
        // The first row tried keeps the server's message and stays pending; the other is untouched.
        val linhas = uuids.map { linhaDaFila(it)!! }.sortedByDescending { it.tentativas }
        assertEquals(listOf(1, 0), linhas.map { it.tentativas })
        assertEquals("Sessão inválida ou expirada. Inicie sessão novamente.", linhas[0].erro)
        assertTrue(linhas.all { it.estado == "PENDENTE" })

        prefs.token = null
        assertTrue(sincronizar().sessaoExpirada)
    }

    @Test
    fun pontoRepetidoContaComoEnviadoEOServidorGuardaOUmaVez() {
        val antes = noServidor { carregamento(106) }.posicoes!!.size
        val dao = AppDb.get(contexto).posicaoDao()
        val ponto = PosicaoEntity(
            carregamentoId = 106, motoristaId = 1, latitude = -25.93, longitude = 32.52, precisaoMetros = 9.0,
            uuidPonto = "ponto-repetido", timestamp = Formato.agoraIso(),
        )
        runBlocking(Dispatchers.IO) {
            dao.inserir(ponto)
            dao.inserir(ponto)
            dao.inserir(ponto.copy(carregamentoId = 201, uuidPonto = "de-outro-motorista"))
        }

        val r = sincronizar()
        assertEquals(2, r.posicoesEnviadas)
        assertEquals(2, r.enviados)
        assertEquals(antes + 1, noServidor { carregamento(106) }.posicoes!!.size)
        // Another driver's loading (404) is kept to be tried again.
        val pendente = runBlocking(Dispatchers.IO) { dao.pendentes(1) }.single()
        assertEquals(201L, pendente.carregamentoId)
        assertEquals(1, pendente.tentativas)
        assertFalse(pendente.erro.isNullOrBlank())

        // The connection fails while that point is sent, with no queue rows: the run says so.
        standIn.parar()
        assertTrue(sincronizar().semRede)
    }
}
