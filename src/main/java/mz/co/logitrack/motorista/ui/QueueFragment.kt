package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.FragmentQueueBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.ResultadoItem
import mz.co.logitrack.motorista.worker.SyncManager

class QueueFragment : Fragment(R.layout.fragment_queue) {
    /**
     * Cleared in onDestroyView, so the binding getter throws after that. Callbacks that can run
     * late read _binding and return early when it is null.
     */
    private var _binding: FragmentQueueBinding? = null
    private val binding get() = _binding!!

    private lateinit var prefs: Prefs
    private lateinit var adapter: QueueAdapter

    /**
     * Last full list emitted for the user. Every counter, the summary and the filtering are
     * derived from it, and it stays empty until the first emission.
     */
    private var todos: List<FilaResumo> = emptyList()
    /**
     * Holds FILTRO_TODOS, "SINCRONIZADO" or FILTRO_POR_ENVIAR from the tabs. atualizarLista treats
     * any other value as an exact match on estado.
     */
    private var filtro: String = FILTRO_TODOS
    private var busca: String = ""
    /**
     * Starts as true, so sync is allowed until the connectivity flow first says otherwise.
     */
    private var ligado: Boolean = true
    /**
     * Keeps the progress indicator visible until the first queue emission, or until observarFila
     * finds no user.
     */
    private var primeiraCarga: Boolean = true
    /**
     * Only sincronizarTudo sets this. sincronizarItem reads it but never sets it, and repetirItem
     * ignores it.
     */
    private var aSincronizar: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentQueueBinding.bind(view)
        prefs = Prefs(requireContext())

        // The lambdas are passed by position, in the order sync, retry, open detail, confirm
        // removal.
        adapter = QueueAdapter(
            { item -> sincronizarItem(item) },
            { item -> repetirItem(item) },
            { item -> abrirDetalhe(item) },
            { item -> confirmarRemocao(item) }
        )
        binding.recyclerFila.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerFila.adapter = adapter
        binding.recyclerFila.isNestedScrollingEnabled = false

        binding.btnSync.setOnClickListener { sincronizarTudo() }

        binding.tabTodos.setOnClickListener { selecionarFiltro(FILTRO_TODOS) }
        binding.tabEnviados.setOnClickListener { selecionarFiltro("SINCRONIZADO") }
        binding.tabPorEnviar.setOnClickListener { selecionarFiltro(FILTRO_POR_ENVIAR) }

        binding.etBusca.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // The text is trimmed before use, so a query of only spaces counts as blank. In that
            // case the clear button is hidden and the search filter is off.
            override fun afterTextChanged(s: Editable?) {
                busca = s?.toString().orEmpty().trim()
                _binding?.btnLimparBusca?.visibility = if (busca.isBlank()) View.GONE else View.VISIBLE
                atualizarLista()
            }
        })
        // Setting empty text fires afterTextChanged, which resets busca and refreshes the list.
        binding.btnLimparBusca.setOnClickListener { binding.etBusca.setText("") }

        selecionarFiltro(FILTRO_TODOS)
        observarLigacao()
        observarFila()

        Animacoes.cascata(requireView() as ViewGroup, 50, 60)
        Animacoes.pressionar(binding.btnSync, binding.tabTodos, binding.tabEnviados, binding.tabPorEnviar)
    }

    private fun observarLigacao() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // connectivity changes are applied only while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                Ligacao.estado.collectLatest { estado ->
                    ligado = estado
                    atualizarBotaoSync()
                }
            }
        }
    }

    private fun observarFila() {
        // With no valid user id the database is never queried. The load is marked finished so the
        // empty state shows instead of a spinner.
        if (prefs.userId <= 0) {
            primeiraCarga = false
            atualizarTudo()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppDb.get(requireContext()).filaDao().resumos(prefs.userId).collectLatest { lista ->
                    todos = lista
                    primeiraCarga = false
                    atualizarTudo()
                }
            }
        }
    }

    private fun selecionarFiltro(novo: String) {
        // The filter is stored before the binding check, so the choice still applies when a later
        // atualizarLista runs with a view.
        filtro = novo
        val b = _binding ?: return
        estilizarAba(b.tabTodos, b.tvTabTodos, b.badgeTodos, novo == FILTRO_TODOS)
        estilizarAba(b.tabEnviados, b.tvTabEnviados, b.badgeEnviados, novo == "SINCRONIZADO")
        estilizarAba(b.tabPorEnviar, b.tvTabPorEnviar, b.badgePorEnviar, novo == FILTRO_POR_ENVIAR)
        atualizarLista()
    }

    private fun estilizarAba(container: LinearLayout, texto: TextView, badge: TextView, ativo: Boolean) {
        // A resource id of 0 removes the background from inactive tabs.
        container.setBackgroundResource(if (ativo) R.drawable.bg_tab_selected else 0)
        container.elevation = if (ativo) 2f else 0f
        texto.setTextColor(cor(if (ativo) R.color.white else R.color.muted))
        badge.setBackgroundResource(if (ativo) R.drawable.bg_badge_on_blue else R.drawable.bg_badge_soft)
        badge.setTextColor(cor(if (ativo) R.color.white else R.color.blue_dark))
    }

    private fun atualizarTudo() {
        atualizarContadores()
        atualizarResumo()
        atualizarLista()
    }

    private fun atualizarContadores() {
        val b = _binding ?: return
        b.badgeTodos.text = todos.size.toString()
        b.badgeEnviados.text = todos.count { it.estado == "SINCRONIZADO" }.toString()
        // Uses the same PENDENTE-or-REJEITADO rule as FILTRO_POR_ENVIAR in atualizarLista, so the
        // badge and the tab's list agree.
        b.badgePorEnviar.text = todos.count { it.estado == "PENDENTE" || it.estado == "REJEITADO" }.toString()
    }

    private fun atualizarResumo() {
        val b = _binding ?: return
        val pendentes = todos.count { it.estado == "PENDENTE" }
        val rejeitados = todos.count { it.estado == "REJEITADO" }
        val ultima = prefs.ultimaSync

        // Example: 3 pending and 1 rejected gives the pending text for 3, then " · ", then the
        // plural rejected text for 1. With nothing pending or rejected, the text shows the last
        // sync time only when prefs.ultimaSync is above 0.
        b.tvResumo.text = when {
            todos.isEmpty() -> getString(R.string.queue_summary_empty)
            pendentes + rejeitados == 0 -> if (ultima > 0) {
                getString(R.string.queue_summary_synced_at, Formato.hora(ultima))
            } else {
                getString(R.string.queue_summary_synced)
            }
            else -> buildString {
                append(getString(R.string.queue_summary_pending, pendentes))
                if (rejeitados > 0) {
                    append(" · ")
                    append(resources.getQuantityString(R.plurals.queue_summary_rejected, rejeitados, rejeitados))
                }
            }
        }
    }

    private fun atualizarLista() {
        val b = _binding ?: return
        // busca is already trimmed, and lowercasing it here pairs with the lowercasing of each
        // field in correspondeBusca.
        val q = busca.lowercase()
        val visiveis = todos.filter { item ->
            val passaFiltro = when (filtro) {
                FILTRO_TODOS -> true
                FILTRO_POR_ENVIAR -> item.estado == "PENDENTE" || item.estado == "REJEITADO"
                else -> item.estado == filtro
            }
            passaFiltro && (q.isBlank() || item.correspondeBusca(q))
        }
        adapter.submitList(visiveis)

        b.progressoFila.visibility = if (primeiraCarga) View.VISIBLE else View.GONE
        if (visiveis.isNotEmpty()) {
            b.recyclerFila.visibility = View.VISIBLE
            b.emptyFila.visibility = View.GONE
        } else {
            b.recyclerFila.visibility = View.GONE
            b.emptyFila.visibility = View.VISIBLE
            // An active search takes priority over the tab when choosing the empty-state message.
            when {
                busca.isNotBlank() -> {
                    b.ivEmptyFila.setImageResource(R.drawable.ic_search)
                    b.tvEmptyTitulo.setText(R.string.history_empty_search_title)
                    b.tvEmptyTexto.setText(R.string.history_empty_search_text)
                }
                filtro == "SINCRONIZADO" -> {
                    b.ivEmptyFila.setImageResource(R.drawable.ic_check)
                    b.tvEmptyTitulo.setText(R.string.queue_empty_synced_title)
                    b.tvEmptyTexto.setText(R.string.queue_empty_synced_text)
                }
                filtro == "REJEITADO" -> {
                    b.ivEmptyFila.setImageResource(R.drawable.ic_alert)
                    b.tvEmptyTitulo.setText(R.string.queue_empty_rejected_title)
                    b.tvEmptyTexto.setText(R.string.queue_empty_rejected_text)
                }
                filtro == FILTRO_POR_ENVIAR -> {
                    b.ivEmptyFila.setImageResource(R.drawable.ic_list)
                    b.tvEmptyTitulo.setText(R.string.queue_empty_pending_title)
                    b.tvEmptyTexto.setText(R.string.queue_empty_pending_text)
                }
                else -> {
                    b.ivEmptyFila.setImageResource(R.drawable.ic_list)
                    b.tvEmptyTitulo.setText(R.string.history_empty_title)
                    b.tvEmptyTexto.setText(R.string.history_empty_text)
                }
            }
            // The blue tint is applied to the empty-state icon in every branch.
            b.ivEmptyFila.imageTintList = ColorStateList.valueOf(cor(R.color.blue))
        }
    }

    /**
     * Case-insensitive substring match over the guide number, load type, factory name, plate, and
     * the formatted creation and sync times. Null fields count as empty text. Dates match on their
     * Formato output, so a search must use that displayed format.
     */
    private fun FilaResumo.correspondeBusca(q: String): Boolean {
        val campos = listOf(
            guiaNumero,
            tipoCarga,
            fabricaNome.orEmpty(),
            veiculoMatricula.orEmpty(),
            Formato.dataHora(criadoEm),
            sincronizadoEm?.let { Formato.dataHora(it) }.orEmpty()
        )
        return campos.any { it.lowercase().contains(q) }
    }

    /**
     * The button is disabled only during a full sync. Offline it stays tappable at reduced
     * opacity, so a tap can explain that the device is offline.
     */
    private fun atualizarBotaoSync() {
        val b = _binding ?: return
        b.btnSync.isEnabled = !aSincronizar
        b.btnSync.alpha = when {
            aSincronizar -> 0.55f
            !ligado -> 0.75f
            else -> 1.0f
        }
    }

    private fun sincronizarTudo() {
        if (aSincronizar) {
            avisar(R.string.queue_sync_already)
            return
        }
        if (!ligado) {
            avisar(R.string.sync_offline_toast)
            return
        }

        // The flag is set before the coroutine starts, so a second tap right away is rejected with
        // queue_sync_already.
        aSincronizar = true
        atualizarBotaoSync()
        val appCtx = requireContext().applicationContext
        // Runs in the fragment's scope, not the view's, so it can finish after the view is gone.
        // atualizarBotaoSync then returns early.
        lifecycleScope.launch {
            // The finally block clears the flag even if sincronizar throws. In that case the
            // exception propagates and no result toast is shown.
            val r = try {
                SyncManager.sincronizar(appCtx)
            } finally {
                aSincronizar = false
                atualizarBotaoSync()
            }
            when {
                r.sessaoExpirada -> avisar(R.string.api_error_401)
                r.semRede -> avisar(R.string.sync_offline_toast)
                r.nadaPorEnviar -> avisar(R.string.sync_all_done)
                r.rejeitados > 0 -> avisar(R.string.sync_rejected_warning)
                r.falhas > 0 -> avisar(R.string.sync_incomplete)
                r.enviados > 0 -> avisar(R.string.sync_finished)
                else -> avisar(R.string.sync_all_done)
            }
        }
    }

    private fun sincronizarItem(item: FilaResumo) {
        if (aSincronizar) {
            avisar(R.string.queue_sync_already)
            return
        }
        if (!ligado) {
            avisar(R.string.sync_offline_toast)
            return
        }
        val appCtx = requireContext().applicationContext
        lifecycleScope.launch {
            // Does not set aSincronizar, so the sync button stays enabled while a single item is
            // sent.
            val resultado = SyncManager.sincronizarUm(appCtx, item.uuidLocal)
            // The entity is reloaded after the attempt so a rejection can show the error text the
            // sync stored.
            val entity = AppDb.get(appCtx).filaDao().porUuid(item.uuidLocal, prefs.userId)
            when (resultado) {
                ResultadoItem.ENVIADO -> Toast.makeText(
                    requireContext(),
                    getString(R.string.queue_sync_one_success, item.guiaNumero),
                    Toast.LENGTH_SHORT
                ).show()
                ResultadoItem.REJEITADO -> {
                    val erro = entity?.erro
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.queue_sync_rejected, erro?.takeIf { it.isNotBlank() } ?: getString(R.string.queue_sync_failed)),
                        Toast.LENGTH_LONG
                    ).show()
                }
                ResultadoItem.SEM_REDE -> avisar(R.string.sync_offline_toast)
                ResultadoItem.FALHA -> avisar(R.string.queue_sync_failed)
                // A session result shows no toast here.
                ResultadoItem.SESSAO -> Unit
            }
        }
    }

    /**
     * Unlike sincronizarItem, this skips the aSincronizar and ligado checks. Offline, the attempt
     * itself reports SEM_REDE.
     */
    private fun repetirItem(item: FilaResumo) {
        val appCtx = requireContext().applicationContext
        lifecycleScope.launch {
            val dao = AppDb.get(appCtx).filaDao()
            // reporPendente runs before sincronizarUm for the same uuid and user, and the two
            // steps run in this order inside one coroutine.
            dao.reporPendente(item.uuidLocal, prefs.userId)
            when (SyncManager.sincronizarUm(appCtx, item.uuidLocal)) {
                ResultadoItem.ENVIADO -> Toast.makeText(
                    requireContext(),
                    getString(R.string.queue_sync_one_success, item.guiaNumero),
                    Toast.LENGTH_SHORT
                ).show()
                ResultadoItem.REJEITADO -> {
                    // Reads the error after the attempt for the same reason as in sincronizarItem.
                    val erro = dao.porUuid(item.uuidLocal, prefs.userId)?.erro
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.queue_sync_rejected, erro?.takeIf { it.isNotBlank() } ?: getString(R.string.queue_sync_failed)),
                        Toast.LENGTH_LONG
                    ).show()
                }
                ResultadoItem.SEM_REDE -> avisar(R.string.sync_offline_toast)
                ResultadoItem.FALHA -> avisar(R.string.queue_sync_failed)
                ResultadoItem.SESSAO -> Unit
            }
        }
    }

    private fun abrirDetalhe(item: FilaResumo) {
        // Items without a carregamentoId ignore the tap.
        item.carregamentoId?.let { id ->
            startActivity(Intent(requireContext(), DetailActivity::class.java).putExtra("carregamento_id", id))
        }
    }

    private fun confirmarRemocao(item: FilaResumo) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.confirm_remove_title)
            .setMessage(getString(R.string.confirm_remove_message, item.guiaNumero))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.action_remove) { _, _ ->
                val appCtx = requireContext().applicationContext
                lifecycleScope.launch {
                    try {
                        AppDb.get(appCtx).filaDao().remover(item.uuidLocal, prefs.userId)
                        avisar(R.string.remove_done)
                    } catch (_: Exception) {
                        avisar(R.string.queue_remove_failed)
                    }
                }
            }
            .show()
    }

    /**
     * Takes a string resource id, not literal text.
     */
    private fun avisar(texto: Int) = Toast.makeText(requireContext(), texto, Toast.LENGTH_SHORT).show()

    private fun cor(recurso: Int) = ContextCompat.getColor(requireContext(), recurso)

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references while the fragment itself may outlive its view.
        _binding = null
    }

    companion object {
        /**
         * Tab filter keys that are not estado values. The synced tab uses the estado string
         * "SINCRONIZADO" directly as its filter key.
         */
        private const val FILTRO_TODOS = "TODOS"
        private const val FILTRO_POR_ENVIAR = "POR_ENVIAR"
    }
}
