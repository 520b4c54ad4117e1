package mz.co.logitrack.motorista

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Prefs
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import servidor.ServidorStandIn

/** What each test starts from: the server's seed, an empty device (session, queue) and a network. */
object Ambiente {
    val contexto: Context get() = RuntimeEnvironment.getApplication()

    fun preparar(online: Boolean = true): ServidorStandIn {
        val servidor = ServidorStandIn.iniciar()
        servidor.reiniciar()
        Prefs(contexto).limparTudo()
        RetrofitClient.invalidar()
        runBlocking(Dispatchers.IO) { AppDb.get(contexto).clearAllTables() }
        definirRede(online)
        return servidor
    }

    /** The device's network as NetworkUtils reads it: online with internet capability, or none. */
    fun definirRede(online: Boolean) {
        val cm = contexto.getSystemService(ConnectivityManager::class.java)!!
        val sombra = shadowOf(cm)
        if (online) {
            sombra.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED
                )
            )
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            sombra.setNetworkCapabilities(cm.activeNetwork, caps)
        } else {
            sombra.setActiveNetworkInfo(null)
            sombra.setDefaultNetworkActive(false)
        }
    }

    /** Runs the main looper, in steps of device time, until the condition holds (20 s of real time at most). */
    fun esperarAte(segundos: Int = 20, condicao: () -> Boolean) {
        val fim = System.currentTimeMillis() + segundos * 1000L
        while (!condicao()) {
            check(System.currentTimeMillis() < fim) { "A condição não se cumpriu em $segundos s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
