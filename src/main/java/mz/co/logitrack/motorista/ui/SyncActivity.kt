package mz.co.logitrack.motorista.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.ActivitySyncBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.SyncManager

/**
 * Apresenta a fila do motorista atual, com estados PENDENTE / REJEITADO, e dispara
 * `SyncManager.sincronizar(...)` quando o botão é tocado e há conectividade.
 * Fonte única de verdade é o Room (Flow reativo): a contagem e a lista são sempre
 * derivadas da mesma lista, então não podem se contradizer.
 */
class SyncActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySyncBinding
    private lateinit var prefs: Prefs
    private lateinit var adapter: SyncAdapter

    /**
     * Holds the last list emitted by the queue flow. It stays empty until the first emission, and
     * for good when there is no valid user id, so the screen then shows zero pending.
     */
    private var todos: List<FilaResumo> = emptyList()
    /**
     * Starts with the current value of Ligacao.estado (set in onCreate), so the first render
     * matches real connectivity before the collector delivers anything.
     */
    private var ligado = true                   // estado de Ligacao.estado
    /**
     * Stays true while a sync coroutine is running. It blocks a second tap and controls the
     * button's enabled state, its alpha and the progress bar.
     */
    private var aSincronizar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySyncBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = Prefs(this)
        ligado = Ligacao.estado.value

        adapter = SyncAdapter()
        binding.recyclerSync.layoutManager = LinearLayoutManager(this)
        binding.recyclerSync.adapter = adapter
        binding.recyclerSync.isNestedScrollingEnabled = false

        binding.btnVoltar.setOnClickListener { finish() }
        binding.btnEnviar.setOnClickListener { sincronizar() }

        // The collectors only begin at STARTED, so the direct atualizarTudo call below draws the
        // screen right away from the seed values.
        observarLigacao()
        observarFila()
        atualizarTudo()
        prepararAnimacoes()
    }

    // ------------------------------------------------------------------
    // Animações
    // ------------------------------------------------------------------

    private fun prepararAnimacoes() {
        // getChildAt returns null when the index is out of range, so the ?.let calls skip a
        // missing view without throwing. If root has one child, the first and last child are the
        // same view.
        binding.root.getChildAt(0)?.let { Animacoes.surgir(it, 40L, 14f) }
        Animacoes.cascata(binding.syncContent, 160L, 70L)
        binding.root.getChildAt(binding.root.childCount - 1)?.let { Animacoes.surgir(it, 300L, 24f) }
        Animacoes.pressionar(binding.btnVoltar, binding.btnEnviar)
    }

    // ------------------------------------------------------------------
    // Conectividade (só enviar com rede)
    // ------------------------------------------------------------------

    private fun observarLigacao() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest would cancel an older block when a newer value arrives, but this
                // block is synchronous, so in practice every value is applied and drawn.
                Ligacao.estado.collectLatest { ligadoAgora ->
                    ligado = ligadoAgora
                    atualizarTudo()
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Fila — fonte ÚNICA de verdade (Flow reativo do Room)
    // ------------------------------------------------------------------

    /** Observa os resumos da fila do utilizador atual; sem utilizador válido não observa nada. */
    private fun observarFila() {
        val userId = prefs.userId
        if (userId <= 0L) return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Room re-emits whenever the queue table changes. repeatOnLifecycle cancels
                // collection on STOP and subscribes again on START, which refreshes the list when
                // the user returns.
                AppDb.get(this@SyncActivity).filaDao().resumos(userId).collectLatest { lista ->
                    todos = lista
                    atualizarTudo()
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Render — contagem, lista e botão derivados da MESMA lista (fila)
    // ------------------------------------------------------------------

    private fun atualizarTudo() {
        // Pendentes = registos PENDENTE ou REJEITADO.
        val pendentes = todos.count { it.estado == "PENDENTE" || it.estado == "REJEITADO" }
        // REJEITADO entries are counted along with PENDENTE ones, so rejected records raise the
        // number even though they were already sent once.
        binding.tvPendentes.text = pendentes.toString()
        // cor do número (verde se não há nada; âmbar se há pendentes com rede; cinzento se há pendentes sem rede)
        binding.tvPendentes.setTextColor(
            ContextCompat.getColor(
                this,
                when {
                    // Example: three pending with no network skips both branches and falls to
                    // muted grey. Zero pending is green whatever the connectivity.
                    pendentes == 0 -> R.color.green_dark
                    ligado -> R.color.amber
                    else -> R.color.muted
                }
            )
        )

        // pill de sistema
        binding.tvOnlinePill.text = if (ligado) getString(R.string.sync_online_label) else getString(R.string.sync_no_internet)
        binding.tvOnlinePill.setBackgroundResource(if (ligado) R.drawable.bg_pill_online else R.drawable.bg_pill_amber)
        binding.tvOnlinePill.setTextColor(ContextCompat.getColor(this, if (ligado) R.color.white else R.color.amber))

        // card de estado
        when {
            // Being offline is checked first and wins over every other case. Zero pending with a
            // recorded last sync but no network still shows the no-internet card.
            !ligado -> {
                binding.tvEstadoSync.setText(R.string.sync_no_internet)
                binding.tvEstadoSyncSub.setText(R.string.sync_offline_toast)
                binding.ivEstadoSync.setImageResource(R.drawable.ic_cloud_off)
                binding.ivEstadoSync.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.amber))
            }
            // When ultimaSync is greater than zero, a previous sync time is stored. Only then can
            // the card print that time through Formato.hora.
            pendentes == 0 && prefs.ultimaSync > 0L -> {
                binding.tvEstadoSync.setText(R.string.sync_empty_title)
                binding.tvEstadoSyncSub.text = getString(R.string.sync_line_last, Formato.hora(prefs.ultimaSync))
                binding.ivEstadoSync.setImageResource(R.drawable.ic_check)
                binding.ivEstadoSync.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.green))
            }
            pendentes == 0 -> {
                binding.tvEstadoSync.setText(R.string.sync_online_label)
                binding.tvEstadoSyncSub.setText(R.string.sync_all_done)
                binding.ivEstadoSync.setImageResource(R.drawable.ic_wifi)
                binding.ivEstadoSync.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue))
            }
            else -> {
                // The pending count fills the format argument of sync_saved_text.
                binding.tvEstadoSync.text = getString(R.string.sync_saved_text, pendentes)
                binding.tvEstadoSyncSub.setText(R.string.sync_info_note)
                binding.ivEstadoSync.setImageResource(R.drawable.ic_cloud_off)
                binding.ivEstadoSync.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue))
            }
        }

        // lista (mesma fonte de "todos" — nunca contradiz a contagem)
        val visiveis = todos
            .filter { it.estado == "PENDENTE" || it.estado == "REJEITADO" }
            .sortedBy { it.criadoEm }
        // The list uses the same filter as the count, sorted oldest first by criadoEm, so its size
        // always equals pendentes.
        adapter.submitList(visiveis)
        binding.recyclerSync.visibility = if (visiveis.isEmpty()) View.GONE else View.VISIBLE
        // Exactly one of the list and the empty view is visible at any time.
        binding.emptySync.visibility = if (visiveis.isEmpty()) View.VISIBLE else View.GONE

        // botão + barra de progresso
        binding.btnEnviar.isEnabled = !aSincronizar
        // The button is dimmed as well as disabled, giving visible feedback while the sync runs.
        binding.btnEnviar.alpha = if (aSincronizar) 0.55f else 1f
        binding.progressoSync.visibility = if (aSincronizar) View.VISIBLE else View.GONE
    }

    // ------------------------------------------------------------------
    // Sincronização — só com rede
    // ------------------------------------------------------------------

    private fun sincronizar() {
        if (aSincronizar) return
        // When offline, the user only gets a toast and no sync work is started.
        if (!ligado) { avisar(R.string.sync_offline_toast); return }

        aSincronizar = true
        // The screen is redrawn before the coroutine launches, so the button is disabled at once
        // and a fast second tap is refused.
        atualizarTudo()
        lifecycleScope.launch {
            val r = try {
                SyncManager.sincronizar(this@SyncActivity)
            } catch (e: Throwable) {
                // The flag is reset and the screen redrawn before the exception is rethrown, so
                // the button is not left disabled. Cancellation is also caught here.
                aSincronizar = false
                atualizarTudo()
                throw e
            }
            aSincronizar = false
            atualizarTudo()
            when {
                // An expired session closes the screen with no toast, and the branches below are
                // not checked.
                r.sessaoExpirada -> finish()
                // Ramos ordenados do específico para o genérico.
                r.semRede -> avisar(R.string.sync_offline_toast)
                r.nadaPorEnviar -> avisar(R.string.sync_all_done)
                // Example: one rejected and five sent shows the rejected warning, because the
                // branches are tested in order and rejeitados comes before enviados.
                r.rejeitados > 0 -> avisar(R.string.sync_rejected_warning)
                r.falhas > 0 -> avisar(R.string.sync_incomplete)
                r.enviados > 0 -> avisar(R.string.sync_finished)
                else -> avisar(R.string.sync_all_done)
            }
        }
    }

    private fun avisar(@androidx.annotation.StringRes texto: Int) {
        // A long toast holds one string resource; each sync shows at most one.
        Toast.makeText(this, texto, Toast.LENGTH_LONG).show()
    }
}
