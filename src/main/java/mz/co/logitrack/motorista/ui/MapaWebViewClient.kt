package mz.co.logitrack.motorista.ui

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.FragmentNovoBinding

internal class MapaWebViewClient(
    private val binding: FragmentNovoBinding,
    private val fragment: NovoFragment,
) : WebViewClient() {

    /** A main-page failure keeps the fallback shown after the page finishes. */
    private var falhou = false

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Only a main-page failure shows the fallback. Errors on sub-resources are ignored.
        if (request.isForMainFrame) {
            falhou = true
            binding.tvMapaFallback.visibility = View.VISIBLE
            binding.tvMapaFallback.setText(R.string.gps_unavailable)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The GPS fallback text stays visible while there is still no position, and any fallback
        // after the page itself failed.
        val semFallbackGps = binding.tvMapaFallback.text != fragment.getString(R.string.gps_unavailable)
        if (!falhou && (semFallbackGps || fragment.lat != null)) {
            binding.tvMapaFallback.visibility = View.GONE
        }
    }
}
