package mz.co.logitrack.motorista.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

object NetworkUtils {

    /** True se a rede activa tiver a capacidade de acesso à internet. */
    fun estaLigado(context: Context): Boolean {
        // A missing connectivity service is treated as offline.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Observa a disponibilidade da rede. Chama [aoMudar] sempre que a conectividade à internet muda.
     * Devolve o callback — usar cancelar(context, callback) para deixar de observar.
     */
    fun observar(context: Context, aoMudar: (Boolean) -> Unit): ConnectivityManager.NetworkCallback {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cb = object : ConnectivityManager.NetworkCallback() {
            // Callbacks run off the main thread. The same value can arrive several times, for
            // example from onAvailable followed by onCapabilitiesChanged, so treat each call as
            // the latest state.
            override fun onAvailable(network: Network) { aoMudar(true) }
            // Another network may still serve the internet when this one goes.
            override fun onLost(network: Network) { aoMudar(estaLigado(context)) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                aoMudar(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            }
        }
        // Registration can throw, for example when the per-app callback limit is reached. The
        // callback is still returned so cancelar can be called either way.
        try {
            cm.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), cb
            )
        } catch (e: Exception) {
            // falha no registo é ignorada (não rebenta a app)
        }
        return cb
    }

    fun cancelar(context: Context, callback: ConnectivityManager.NetworkCallback) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            // Unregistering a callback that is not registered throws IllegalArgumentException.
            // Swallowing it makes a second cancelar call do nothing.
            cm.unregisterNetworkCallback(callback)
        } catch (_: Exception) {}
    }
}
