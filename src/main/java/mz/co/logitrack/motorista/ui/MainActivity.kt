/*
 * Main screen for a logged-in session: it sends the user to login when no token is stored, ties
 * the bottom navigation to the nav host, and keeps a connectivity bar, a queue badge and
 * session-expiry handling up to date. Network changes arrive from a NetworkUtils callback and are
 * posted to the UI thread. They are published through Ligacao and start a background sync each
 * time the device goes from offline to online. The queue badge and session expiry come from flows
 * collected only while the activity is at least STARTED. The network callback registered in
 * onCreate is unregistered in onDestroy.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.databinding.ActivityMainBinding
import mz.co.logitrack.motorista.network.NetworkUtils
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao
import mz.co.logitrack.motorista.worker.SyncManager

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: Prefs
    private var callbackRede: ConnectivityManager.NetworkCallback? = null
    /**
     * Last known connectivity, compared in tratarLigacao so a sync starts only on an
     * offline-to-online change, not on every repeated online report.
     */
    private var ligadoAnterior = false
    /**
     * Set once the expiry dialog is shown, so later expiry signals neither stack dialogs nor clear
     * the session again.
     */
    private var aSair = false

    companion object {
        const val EXTRA_MENSAGEM = "mensagem"
        const val EXTRA_ABRIR_HISTORICO = "abrir_historico"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = Prefs(this)
        // Returns right after irParaLogin because everything below assumes a stored session.
        if (prefs.token.isNullOrBlank()) { irParaLogin(null); return }

        intent?.getStringExtra(EXTRA_MENSAGEM)?.takeIf { it.isNotBlank() }?.let { mensagem ->
            Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show()
            // Removing the extra keeps the toast from showing again when the activity is recreated
            // with the same intent.
            getIntent()?.removeExtra(EXTRA_MENSAGEM)
        }

        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

        binding.bottomNav.setupWithNavController(navController)
        // A tab goes back to the start destination without restoring a saved stack, so a tab reached
        // by navigate() from another screen (Home's cards, the history extra) no longer traps Início.
        binding.bottomNav.setOnItemSelectedListener { item ->
            navController.navigate(item.itemId, null, NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.homeFragment, false).build())
            true
        }
        prepararBadge()
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val mostrarMenu = destination.id == R.id.homeFragment ||
                destination.id == R.id.queueFragment ||
                destination.id == R.id.documentsFragment ||
                destination.id == R.id.perfilFragment
            // The bottom bar appears only on these four top-level destinations; every other
            // destination hides it.
            binding.bottomNav.visibility = if (mostrarMenu) View.VISIBLE else View.GONE
        }
        binding.connBar.setOnClickListener { abrirBarraLigacao() }
        // Handles the history extra on first launch; onNewIntent handles it for later launches
        // into this instance.
        consumirPedidoHistorico(intent)
        observarFila()
        observarSessao()

        // Connectivity is read synchronously here so the bar and Ligacao are correct before the
        // first callback arrives.
        ligadoAnterior = NetworkUtils.estaLigado(this)
        Ligacao.definir(ligadoAnterior)
        atualizarBarra(ligadoAnterior)
        callbackRede = NetworkUtils.observar(this) { ligado ->
            runOnUiThread { tratarLigacao(ligado) }
        }

        if (ligadoAnterior) {
            lifecycleScope.launch {
                // Startup sync runs after a short delay. When the app starts offline, no sync
                // starts here; the first online callback starts it, because ligadoAnterior is
                // still false.
                delay(900)
                sincronizarSilencioso()
            }
        }
        Animacoes.surgir(binding.bottomNav, 120L, 36f)
        Animacoes.pressionar(binding.connBar)
    }

    private fun prepararBadge() {
        val badge = binding.bottomNav.getOrCreateBadge(R.id.queueFragment)
        badge.backgroundColor = ContextCompat.getColor(this, R.color.red)
        badge.badgeTextColor = Color.WHITE
        // The badge label is capped at three characters, so large counts are shown in shortened
        // form instead of in full.
        badge.maxCharacterCount = 3
        badge.isVisible = false
    }

    private fun observarFila() {
        val userId = prefs.userId
        // Without a positive user id nothing is observed, so the badge stays hidden as
        // prepararBadge left it.
        if (userId <= 0L) return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppDb.get(this@MainActivity).filaDao().resumos(userId).collectLatest { fila ->
                    val quantidade = fila.count { it.estado == "PENDENTE" } + fila.count { it.estado == "REJEITADO" }
                    val badge = binding.bottomNav.getOrCreateBadge(R.id.queueFragment)
                    // Hidden at zero so the tab never shows an empty or zero badge.
                    badge.isVisible = quantidade > 0
                    badge.number = quantidade
                }
            }
        }
    }

    private fun observarSessao() {
        lifecycleScope.launch {
            // Each emission runs tratarSessaoExpirada; collection pauses below STARTED, so no
            // dialog is built while the activity is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) { Sessao.expirou.collectLatest { tratarSessaoExpirada() } }
        }
    }

    private fun tratarSessaoExpirada() {
        if (aSair) return
        // The expiry flag is stored even offline. In that case only a toast is shown, the session
        // is kept and aSair stays false, so a later emission while online still shows the dialog.
        prefs.sessionExpired = true
        if (!NetworkUtils.estaLigado(this)) {
            Toast.makeText(this, R.string.session_expired_redirect, Toast.LENGTH_LONG).show()
            return
        }
        aSair = true
        // The session is cleared before the dialog appears. The dialog cannot be cancelled, so OK
        // is the only way out and it leads to login.
        prefs.limparSessao()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.session_expired_title)
            .setMessage(R.string.session_expired_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                irParaLogin(getString(R.string.error_session_expired))
            }
            .show()
    }

    private fun irParaLogin(mensagem: String?) {
        startActivity(
            Intent(this, LoginActivity::class.java)
                .putExtra(EXTRA_MENSAGEM, mensagem)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }

    private fun tratarLigacao(ligado: Boolean) {
        Ligacao.definir(ligado)
        atualizarBarra(ligado)
        // Only the offline-to-online edge syncs: true after false starts a sync, while true after
        // true does not.
        if (ligado && !ligadoAnterior) sincronizarSilencioso()
        ligadoAnterior = ligado
    }

    private fun atualizarBarra(ligado: Boolean) {
        binding.connBar.setBackgroundResource(
            if (ligado) R.drawable.bg_connectivity_online else R.drawable.bg_connectivity_offline,
        )
        binding.connText.setText(if (ligado) R.string.connectivity_online else R.string.connectivity_offline)
        binding.connBar.alpha = 1f
        binding.connBar.contentDescription = getString(
            if (ligado) R.string.sync_online_label else R.string.offline_title,
        )
    }

    private fun abrirBarraLigacao() {
        // Tapping the bar opens SyncActivity when Ligacao reports online, otherwise
        // OfflineActivity.
        val destino = if (Ligacao.estado.value) SyncActivity::class.java else OfflineActivity::class.java
        startActivity(Intent(this, destino))
    }

    private fun consumirPedidoHistorico(intent: Intent?) {
        // Proceeds only when the extra is explicitly true. It is removed so a recreation or a
        // repeated call does not navigate again.
        if (intent?.getBooleanExtra(EXTRA_ABRIR_HISTORICO, false) != true) return
        intent.removeExtra(EXTRA_ABRIR_HISTORICO)
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment)?.navController ?: return
        // Skips navigation when the queue is already shown, which avoids pushing a second copy
        // onto the back stack.
        if (navController.currentDestination?.id == R.id.queueFragment) return
        navController.navigate(R.id.queueFragment)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
        consumirPedidoHistorico(intent)
    }

    /** Runs a background sync when a session exists and the device is online. */
    private fun sincronizarSilencioso() {
        // Checked again because callers reach this after a delay or from a callback, when the
        // token or the network may have changed.
        if (prefs.token.isNullOrBlank() || !NetworkUtils.estaLigado(this)) return
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch { SyncManager.sincronizar(this@MainActivity) }
    }

    override fun onDestroy() {
        // Null when onCreate returned early for a missing token, in which case nothing is
        // unregistered.
        callbackRede?.let { NetworkUtils.cancelar(this, it) }
        callbackRede = null
        super.onDestroy()
    }
}
