/*
 * Tests that running the tracking worker sends the device's last location fix to the server for a
 * loading that was saved and synced during setup. Each test places a fix through Robolectric's
 * location manager and then runs the worker, which must report success. The first test checks that
 * the server's latest position and the detail screen both show the fix after a refresh. The second
 * test checks which fixes are dropped: one without permission, one with 80 m accuracy, and one
 * that is 3 minutes old.
 */
package mz.co.logitrack.motorista.worker

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.work.ListenableWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.ui.DetailActivity
import mz.co.logitrack.motorista.util.Formato
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingWorkerTest {

    /**
     * This is a getter, so it reads Ambiente.contexto again on each use and sees what
     * Ambiente.preparar set for the current test.
     */
    private val contexto get() = Ambiente.contexto
    private var carregamentoId = 0L

    /** A driver whose loading, saved and synced, has its server id. */
    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
        val uuid = guardarComoONovo("GM-T-0301")
        // Sync blocks until done, so the queue row has its server id before the next line reads
        // it; the !! calls fail setup if none was assigned.
        runBlocking(Dispatchers.IO) { SyncManager.sincronizar(contexto) }
        carregamentoId = linhaDaFila(uuid)!!.carregamentoId!!
    }

    /** The device's last fix, as its location service reports it. */
    private fun posicionar(latitude: Double, precisao: Float, idadeMs: Long = 0L) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 32.5011
            accuracy = precisao
            // Moving the timestamp back by idadeMs gives the fix its age.
            time = System.currentTimeMillis() - idadeMs
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        val lm = contexto.getSystemService(LocationManager::class.java)!!
        // The fused location client answers only from enabled providers, so GPS must be enabled
        // before the fix is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(fix)
    }

    private fun correrRastreio() =
        assertEquals(ListenableWorker.Result.success(), correrTrabalhador(TrackingWorker::class.java))

    private fun pontosNoServidor() = noServidor { carregamento(carregamentoId) }.posicoes!!.size

    @Test
    fun rastreioEnviaAPosicaoQueODetalheAtualizadoMostraComoAUltima() {
        val intent = Intent(contexto, DetailActivity::class.java).putExtra("carregamento_id", carregamentoId)
        val detalhe = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val lat = detalhe.findViewById<TextView>(R.id.tvLat)!!
        // The screen first shows the loading's earlier latitude, -25.9661, so the later wait can
        // only pass once the refresh shows the new value.
        Ambiente.esperarAte { lat.isShown && lat.text == Formato.numero(-25.9661, 6) }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        posicionar(-25.9402, precisao = 12f)
        correrRastreio()
        assertEquals(-25.9402, noServidor { carregamento(carregamentoId) }.ultimaPosicao!!.latitude, 1e-9)
        // Nothing is left pending locally once the position has been sent.
        assertEquals(0, runBlocking(Dispatchers.IO) { AppDb.get(contexto).posicaoDao().pendentes(1) }.size)

        detalhe.findViewById<View>(R.id.btnAtualizar)!!.performClick()
        Ambiente.esperarAte { lat.text == Formato.numero(-25.9402, 6) }
        assertEquals(Formato.numero(32.5011, 6), detalhe.findViewById<TextView>(R.id.tvLng)!!.text)
    }

    @Test
    fun semPermissaoImprecisaOuAntigaNaoSeGuardaPosicao() {
        val antes = pontosNoServidor()
        posicionar(-25.9402, precisao = 12f)
        // Location permission has not been granted yet, so this fix must not reach the server.
        correrRastreio()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        posicionar(-25.9403, precisao = 80f)
        correrRastreio()
        posicionar(-25.9404, precisao = 12f, idadeMs = 3 * 60_000L)
        correrRastreio()
        assertEquals(antes, pontosNoServidor())

        // Since this fix is accepted, the worker's limits lie between 50 and 80 m of accuracy and
        // between 1 and 3 minutes of age.
        posicionar(-25.9405, precisao = 50f, idadeMs = 60_000L)
        correrRastreio()
        assertEquals(antes + 1, pontosNoServidor())
    }
}
