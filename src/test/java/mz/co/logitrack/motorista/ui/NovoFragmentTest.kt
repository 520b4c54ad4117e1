/*
 * Robolectric tests of the new-load wizard that Home's btnNovo opens, driven only through taps,
 * typed text and simulated device services. Before each test, location and camera permissions are
 * granted and a session is entered; after each test Ambiente tears down, so no MainActivity
 * outlives its test. Helpers fake a GPS fix with a chosen accuracy and age, pick dropdown items by
 * firing the item listener, run the CameraActivity round trip and hand its result back, and read
 * saved queue rows straight from the DAO. The tests cover choosing a factory by geofence, the
 * validation message at each step, GPS age and accuracy, reference lists from the server or the
 * cache, leaving during a load, and drafts kept between visits.
 */
package mz.co.logitrack.motorista.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.SyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NovoFragmentTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        Ambiente.preparar()
        // Permissions are granted before the session and before any screen opens, so location and
        // camera access are already in place when the wizard starts.
        shadowOf(contexto as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
        )
        Ambiente.entrar()
    }

    @Test
    fun carregamentoComFotoDentroDaFabricaFicaPendenteNaFilaEAbreORecibo() {
        // An 8 m fix at this point is expected to fall inside factory 1's radius, so the factory
        // field fills itself.
        posicao(-25.9661, 32.4581, 8f)
        val main = principal()
        abrirNovo(main)
        // Inside factory 1's radius it is chosen by the GPS.
        esperarTexto(main, R.id.tvPillFabrica, contexto.getString(R.string.factory_auto_pill))
        assertEquals("Fábrica de Cimento da Matola", texto(main, R.id.actvFabrica))

        // The quantity uses a decimal comma; "25,5" is saved below as 25.5.
        preencher(main, "GT-0001", "AAA-123", "Cimento", "25,5")
        clicar(main, R.id.btnProximo)
        tirarFoto(main)
        // The status line reports the captured photo's size as 1280 by 720.
        assertEquals(contexto.getString(R.string.photo_ready, 1280, 720), texto(main, R.id.tvFotoStatus))
        assertTrue(main.findViewById<View>(R.id.imgFoto)!!.isShown)
        clicar(main, R.id.btnProximo)
        // The accuracy of 8f is shown without decimals as "8".
        assertEquals(contexto.getString(R.string.gps_ok, "8"), texto(main, R.id.tvGpsPrecisao))
        clicar(main, R.id.btnProximo)
        // Saving offline keeps the load in the queue as PENDENTE instead of having it sent.
        Ambiente.definirRede(false)
        clicar(main, R.id.btnGuardar)

        val recibo = Ambiente.seguinte()
        assertEquals(SuccessActivity::class.java.name, recibo.component!!.className)
        val linha = fila().single()
        assertEquals("PENDENTE", linha.estado)
        // Vehicle "AAA-123" was picked by partial match, so the full dropdown text "AAA-123-MP" is
        // stored; the fix was inside the radius, so no out-of-geofence confirmation is recorded.
        assertEquals(listOf("GT-0001", "Cimento", 25.5, 1L, 1L, "AAA-123-MP", -25.9661, 32.4581, 8.0, false),
            listOf(linha.guiaNumero, linha.tipoCarga, linha.quantidadeToneladas, linha.fabricaId, linha.veiculoId,
                linha.veiculoMatricula, linha.latitude, linha.longitude, linha.precisaoMetros, linha.confirmarForaGeofence))
        assertTrue(linha.fotoBase64.isNotBlank())
        // Saving enqueues a one-off SyncWorker job, tagged with the class name; a null
        // periodicityInfo marks it as one-off.
        val envios = WorkManager.getInstance(contexto).getWorkInfosByTag(SyncWorker::class.java.name).get()
        assertTrue(envios.any { it.state == WorkInfo.State.ENQUEUED && it.periodicityInfo == null })
        Ambiente.esperarAte { navegacao(main).currentDestination?.id == R.id.homeFragment }
        // A successful save clears the stored draft.
        assertNull(prefs.lerRascunhoNovo())

        // The receipt is built from the recorded intent and shows the guide code and the date
        // passed as an extra; btnInicio finishes it.
        val sucesso = Robolectric.buildActivity(SuccessActivity::class.java, recibo).setup().get()
        assertEquals("GT-0001", sucesso.findViewById<TextView>(R.id.tvCodigo)!!.text.toString())
        assertEquals(recibo.getStringExtra("data"), sucesso.findViewById<TextView>(R.id.tvData)!!.text.toString())
        assertTrue(recibo.getStringExtra("data")!!.isNotBlank())
        sucesso.findViewById<View>(R.id.btnInicio)!!.performClick()
        assertTrue(sucesso.isFinishing)
    }

    @Test
    fun foraDaFabricaGuardarPedeConfirmacaoEAFabricaPodeSerEscolhida() {
        // This fix is outside every radius, so the pill reports a GPS-based pick and the warning
        // is formatted with the Matola factory and the two values passed to factory_outside.
        posicao(-25.975, 32.458, 10f)
        val main = principal()
        abrirNovo(main)
        esperarTexto(main, R.id.tvPillFabrica, contexto.getString(R.string.factory_gps_pill))
        assertTrue(main.findViewById<View>(R.id.avisoFabrica)!!.isShown)
        assertEquals(contexto.getString(R.string.factory_outside, "Fábrica de Cimento da Matola", 1001, 500),
            texto(main, R.id.tvAvisoFabrica))
        // By hand: another factory, still outside its radius.
        escolher(main, R.id.actvFabrica, "Moagem")
        assertTrue(texto(main, R.id.tvFabricaInfo).startsWith("Fora da área"))

        preencher(main, "GT-0002", "ABC-456", "Farinha", "30")
        clicar(main, R.id.btnProximo)
        tirarFoto(main)
        clicar(main, R.id.btnProximo)
        clicar(main, R.id.btnProximo)
        // Outside the geofence the last step shows a confirmation box, and saving without ticking
        // it gives confirm_required.
        assertTrue(main.findViewById<View>(R.id.cbConfirmar)!!.isShown)
        Ambiente.definirRede(false)
        clicar(main, R.id.btnGuardar)
        assertEquals(erro(R.string.confirm_required), texto(main, R.id.tvErroFormulario))

        main.findViewById<CheckBox>(R.id.cbConfirmar)!!.isChecked = true
        clicar(main, R.id.btnGuardar)
        // Saving is awaited because it completes after the click; the row stores factory 2 by name
        // and records the confirmation.
        Ambiente.esperarAte { fila().isNotEmpty() }
        val linha = fila().single()
        assertEquals(listOf(2L, "Moagem do Porto de Maputo", true, 30.0),
            listOf(linha.fabricaId, linha.fabricaNome, linha.confirmarForaGeofence, linha.quantidadeToneladas))
    }

    @Test
    fun cadaPassoRecusaOQueFaltaComOMotivo() {
        val main = principal()
        abrirNovo(main)
        clicar(main, R.id.btnProximo)
        // With an empty form the guide number is the first thing refused.
        assertEquals(erro(R.string.missing_guide), texto(main, R.id.tvErroFormulario))
        preencher(main, "GT-0003", "ADF-321", "Tintas", "9")
        clicar(main, R.id.btnProximo)
        // Nine tonnes on vehicle ADF-321 is refused, with the capacity shown as "8,0".
        assertEquals(erro(contexto.getString(R.string.capacity_exceeded, "8,0")), texto(main, R.id.tvErroFormulario))
        // Zero is refused as an invalid quantity, while 8 passes the capacity check and the
        // missing factory is reported next.
        main.findViewById<TextView>(R.id.etQtd)!!.text = "0"
        clicar(main, R.id.btnProximo)
        assertEquals(erro(R.string.invalid_quantity), texto(main, R.id.tvErroFormulario))
        main.findViewById<TextView>(R.id.etQtd)!!.text = "8"
        clicar(main, R.id.btnProximo)
        assertEquals(erro(R.string.missing_factory), texto(main, R.id.tvErroFormulario))

        escolher(main, R.id.actvFabrica, "Tintas")
        clicar(main, R.id.btnProximo)
        // All of step 1 is now valid, so the indicator moves to step 2.
        assertEquals(contexto.getString(R.string.wizard_step, 2), texto(main, R.id.tvStepIndicator))
        clicar(main, R.id.btnProximo)
        assertEquals(erro(R.string.missing_photo), texto(main, R.id.tvErroFormulario))
        tirarFoto(main)
        clicar(main, R.id.btnProximo)
        // No fix was simulated in this test, so leaving the location step is refused with
        // missing_gps.
        clicar(main, R.id.btnProximo)
        assertEquals(erro(R.string.missing_gps), texto(main, R.id.tvErroFormulario))
        // btnAnterior steps back without validating.
        clicar(main, R.id.btnAnterior)
        assertEquals(contexto.getString(R.string.wizard_step, 2), texto(main, R.id.tvStepIndicator))
    }

    @Test
    fun gpsDoAparelhoMostraPrecisaoEMapaERecusaFixAntigoFracoOuDesligado() {
        posicao(-25.9661, 32.4581, 8f)
        val main = principal()
        abrirNovo(main)
        esperarTexto(main, R.id.tvGpsPrecisao, contexto.getString(R.string.gps_ok, "8"))
        val mapa = main.findViewById<WebView>(R.id.mapLocalizacao)!!
        // The map WebView uses MapaWebViewClient and loads HTML that embeds the fix's coordinates
        // at zoom 17.
        assertTrue(shadowOf(mapa).webViewClient is MapaWebViewClient)
        assertTrue(shadowOf(mapa).lastLoadDataWithBaseURL.data.contains("maps?q=-25.9661,32.4581&z=17&output=embed"))

        // A fix three minutes old is rejected on refresh: the map falls back to no signal and the
        // accuracy reads unavailable.
        posicao(-25.9, 32.5, 8f, idadeMs = 3 * 60_000L)
        clicar(main, R.id.btnAtualizarGps)
        esperarTexto(main, R.id.tvMapaFallback, contexto.getString(R.string.gps_no_signal))
        assertEquals(contexto.getString(R.string.gps_unavailable), texto(main, R.id.tvGpsPrecisao))

        // An 80 m fix is labelled weak, and leaving the location step with it fails with
        // gps_insufficient formatted with "50".
        posicao(-25.9661, 32.4581, 80f)
        clicar(main, R.id.btnAtualizarGps)
        esperarTexto(main, R.id.tvGpsPrecisao, contexto.getString(R.string.gps_weak))
        preencher(main, "GT-0004", "AAA-123", "Cimento", "10")
        clicar(main, R.id.btnProximo)
        tirarFoto(main)
        clicar(main, R.id.btnProximo)
        clicar(main, R.id.btnProximo)
        assertEquals(erro(contexto.getString(R.string.gps_insufficient, "50")), texto(main, R.id.tvErroFormulario))

        val lm = contexto.getSystemService(LocationManager::class.java)
        // With both providers disabled, a refresh can only report that location services are off,
        // as a toast.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        clicar(main, R.id.btnAtualizarGps)
        assertEquals(contexto.getString(R.string.gps_services_off), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun referenciasDoServidorEnchemAsListasEOfflineVemDaCacheOuSaem() {
        val main = principal()
        abrirNovo(main)
        // Online, the reference lists fill from the server: 4 vehicles, 5 cargo types and 3
        // factories.
        Ambiente.esperarAte { lista(main, R.id.actvVeiculo) == 4 }
        assertEquals(listOf(5, 3), listOf(lista(main, R.id.actvTipo), lista(main, R.id.actvFabrica)))

        Ambiente.definirRede(false)
        // A new Home opened offline still lists 4 vehicles, taken from the cache the online visit
        // saved.
        val semRede = principal()
        abrirNovo(semRede)
        assertEquals(4, lista(semRede, R.id.actvVeiculo))

        prefs.guardarReferencias(null)
        val semCache = principal()
        // A plain click instead of abrirNovo, because without a cache the form never loads; a
        // toast appears and navigation returns to Home.
        semCache.findViewById<View>(R.id.btnNovo)!!.performClick()
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == contexto.getString(R.string.refs_unavailable) }
        Ambiente.esperarAte { navegacao(semCache).currentDestination?.id == R.id.homeFragment }

        // Left while the first references are still on their way: the cancelled request stays quiet.
        Ambiente.definirRede(true)
        val saida = principal()
        // The child manager of nav_host holds the wizard's fragments, so its pending transactions
        // are run to enter and leave at once.
        val ecras = saida.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager
        val falhas = mutableListOf<Throwable>()
        val anterior = Thread.currentThread().uncaughtExceptionHandler
        // Uncaught exceptions on the main thread are collected instead of crashing the runner, and
        // the previous handler is restored in finally even if a step throws.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> falhas += e }
        try {
            saida.findViewById<View>(R.id.btnNovo)!!.performClick()
            ecras.executePendingTransactions()
            saida.findViewById<View>(R.id.btnVoltar)!!.performClick()
            ecras.executePendingTransactions()
            // Idling the main looper runs whatever the abandoned request posted, so a failure it
            // raises would be caught here.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = anterior
        }
        assertEquals(emptyList<Throwable>(), falhas)
        assertEquals(R.id.homeFragment, navegacao(saida).currentDestination?.id)
    }

    @Test
    fun formularioDeixadoAMeioFicaEmRascunhoEVoltaNaProximaVez() {
        val main = principal()
        abrirNovo(main)
        // The form is left half filled, and on reopening the same values must come back from the
        // draft.
        preencher(main, "GT-0005", "MMA-789", "Açúcar", "12,5")
        clicar(main, R.id.btnVoltar)
        Ambiente.esperarAte { navegacao(main).currentDestination?.id == R.id.homeFragment }

        abrirNovo(main)
        // The vehicle field is filled asynchronously, so it is awaited before the other fields are
        // read.
        Ambiente.esperarAte { texto(main, R.id.actvVeiculo).startsWith("MMA-789-MP") }
        assertEquals(listOf("GT-0005", "Açúcar", "12,5"),
            listOf(texto(main, R.id.etGuia), texto(main, R.id.actvTipo), texto(main, R.id.etQtd)))
    }

    // --- what a person does, through the app's own screens ---

    private fun principal(): MainActivity = Ambiente.abrir(MainActivity::class.java).get()

    /** A MainActivity left alive would keep listening to Sessao in the next test. */
    @After
    fun fechar() = Ambiente.terminar()

    /**
     * Home and the wizard share this NavController, which is hosted by nav_host.
     */
    private fun navegacao(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    private fun abrirNovo(main: MainActivity) {
        main.findViewById<View>(R.id.btnNovo)!!.performClick()
        // Navigation can reach novoFragment before its view exists, so the guide field is awaited
        // as well.
        Ambiente.esperarAte { navegacao(main).currentDestination?.id == R.id.novoFragment && main.findViewById<View>(R.id.etGuia) != null }
        // The wizard is used only after the vehicle list has loaded, since escolher reads it.
        Ambiente.esperarAte { lista(main, R.id.actvVeiculo) > 0 }
    }

    private fun preencher(main: MainActivity, guia: String, veiculo: String, tipo: String, quantidade: String) {
        main.findViewById<TextView>(R.id.etGuia)!!.text = guia
        escolher(main, R.id.actvVeiculo, veiculo)
        escolher(main, R.id.actvTipo, tipo)
        main.findViewById<TextView>(R.id.etQtd)!!.text = quantidade
    }

    /** A tap on a dropdown item: the field takes its text and the item listener gets its position. */
    private fun escolher(main: MainActivity, id: Int, texto: String) {
        val campo = main.findViewById<AutoCompleteTextView>(id)!!
        // Picks the first item whose text contains the fragment, so "AAA-123" matches
        // "AAA-123-MP"; first throws if nothing matches.
        val pos = (0 until campo.adapter.count).first { campo.adapter.getItem(it).toString().contains(texto) }
        // filter=false sets the text without filtering the dropdown.
        campo.setText(campo.adapter.getItem(pos).toString(), false)
        // The listener is called with null parent and view, so it may use only the position.
        campo.onItemClickListener.onItemClick(null, null, pos, pos.toLong())
    }

    /** btnFoto opens CameraActivity for a result; it captures, the photo is used and the result handed back. */
    private fun tirarFoto(main: MainActivity) {
        clicar(main, R.id.btnFoto)
        // The for-result request is taken before Ambiente.seguinte reads the next started intent,
        // and the camera is built from that request's intent.
        val pedido = shadowOf(main).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, Ambiente.seguinte().component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, pedido.intent).setup().get()
        camera.findViewById<View>(R.id.btnCapturar)!!.performClick()
        Ambiente.esperarAte { camera.findViewById<View>(R.id.btnUsarFoto)!!.isShown }
        camera.findViewById<View>(R.id.btnUsarFoto)!!.performClick()
        // Using the photo must finish with RESULT_OK, and that result is delivered to main matched
        // by the original request intent.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        shadowOf(main).receiveResult(pedido.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // Waits for the status line, which the returned photo updates asynchronously.
        Ambiente.esperarAte { texto(main, R.id.tvFotoStatus).startsWith("Foto pronta") }
    }

    private fun posicao(lat: Double, lng: Double, precisao: Float, idadeMs: Long = 0L) {
        val lm = contexto.getSystemService(LocationManager::class.java)
        // The GPS provider is re-enabled each time, since the last test switches providers off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = precisao
            // Wall time is moved back by idadeMs to age the fix, while elapsedRealtimeNanos stays
            // current.
            time = System.currentTimeMillis() - idadeMs
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun clicar(main: MainActivity, id: Int) {
        main.findViewById<View>(id)!!.performClick()
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun texto(main: MainActivity, id: Int) = main.findViewById<TextView>(id)!!.text.toString()
    private fun esperarTexto(main: MainActivity, id: Int, esperado: String) = Ambiente.esperarAte { texto(main, id) == esperado }
    /**
     * Returns 0 while the field or its adapter is missing, so it can be polled.
     */
    private fun lista(main: MainActivity, id: Int) = main.findViewById<AutoCompleteTextView>(id)?.adapter?.count ?: 0
    private fun erro(motivo: Int) = erro(contexto.getString(motivo))
    /**
     * Builds the full form error, the title and the reason joined by ": ", to compare with
     * tvErroFormulario.
     */
    private fun erro(motivo: String) = contexto.getString(R.string.form_error_title) + ": " + motivo

    private fun fila(): List<FilaEntity> = runBlocking(Dispatchers.IO) {
        val dao = AppDb.get(contexto).filaDao()
        // Reads the driver's summaries, then each full row by uuid; !! expects every summarised
        // row to still exist.
        dao.resumos(prefs.userId).first().map { dao.porUuid(it.uuidLocal, prefs.userId)!! }
    }
}
