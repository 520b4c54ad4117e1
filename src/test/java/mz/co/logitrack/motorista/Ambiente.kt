package mz.co.logitrack.motorista

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.ui.LoginActivity
import mz.co.logitrack.motorista.ui.MainActivity
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.SyncManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
            sombra.setDefaultNetworkActive(true)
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

    /**
     * Runs the main looper until the condition holds (20 s at most), letting device time pass about
     * as fast as real time, so the app's timeouts weigh against its real network calls.
     */
    fun esperarAte(segundos: Int = 20, condicao: () -> Boolean) {
        val fim = System.currentTimeMillis() + segundos * 1000L
        while (!condicao()) {
            check(System.currentTimeMillis() < fim) { "A condição não se cumpriu em $segundos s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
    }

    /** The next activity the app starts (waiting for it), as the system would receive it. */
    fun seguinte(): Intent {
        var intent: Intent? = null
        esperarAte { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    /** A seeded driver's session, made by the app's own login screen. */
    fun entrar(email: String = MOTORISTA, senha: String = SENHA) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.etEmail)!!.text = email
        login.findViewById<TextView>(R.id.etSenha)!!.text = senha
        login.findViewById<View>(R.id.btnEntrar)!!.performClick()
        check(seguinte().component?.className == MainActivity::class.java.name) { "O login não abriu o ecrã principal" }
    }

    private val abertas = mutableListOf<ActivityController<*>>()

    /** A screen opened as the system does, kept for [terminar] to close. */
    fun <T : Activity> abrir(classe: Class<T>, intent: Intent = Intent(contexto, classe)): ActivityController<T> =
        Robolectric.buildActivity(classe, intent).setup().also { abertas += it }

    /**
     * The screens close, so their collectors leave the app's shared flows (Sessao, SyncManager),
     * and the sync they started ends on this test's main looper, not on the next test's.
     */
    fun terminar() {
        abertas.forEach { runCatching { it.pause().stop().destroy() } }
        abertas.clear()
        val ultima = CoroutineScope(Dispatchers.IO).async { SyncManager.sincronizar(contexto) }
        esperarAte { ultima.isCompleted }
    }

    const val MOTORISTA = "armando.cossa@logitrack.example"
    const val SENHA = "motorista123"
}
