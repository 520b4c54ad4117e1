/*
 * Builds the driver's home screen. It greets the user and shows a dashboard of recent loads, a
 * card for the local upload queue, a connectivity/sync line and an unread badge on the
 * notification bell. Three flows are collected while the view is STARTED: connectivity, this
 * user's queue summaries from the local database, and sync results. They update the shared fields
 * `ligado` and `resumos`, which the render helpers read, and some of them trigger
 * `carregarDashboard` again. `carregarDashboard` shows the cached dashboard first, then queries
 * the network when online and fetches notifications after that response. Scroll position drives a
 * collapsing top bar, and every helper that runs later reads `_binding` and returns when the view
 * is gone.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.DashboardDto
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.FragmentHomeBinding
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao
import mz.co.logitrack.motorista.worker.SyncManager

class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * Non-null only between onViewCreated and onDestroyView. Code that can run after a suspension
     * or a post checks this field directly instead of going through `binding`.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * The `!!` throws NullPointerException outside the view's lifetime, so this accessor is only
     * used from onViewCreated-time setup and from onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var prefs: Prefs
    private lateinit var recentesAdapter: RecentAdapter

    /**
     * Set once any dashboard has been rendered, from cache or from the network. While true,
     * offline or failed loads leave the shown data in place instead of switching to loading,
     * offline or error states. It lives on the fragment, so it outlasts a recreated view.
     */
    private var temCache = false
    /**
     * Latest queue summaries. The queue card, the sync line and the bell all read this list, and
     * all of them see zero counts until the first emission arrives.
     */
    private var resumos: List<FilaResumo> = emptyList()
    /**
     * Read from Ligacao when the view is created, so the first dashboard load already knows it is
     * offline; the connection flow keeps it current afterwards.
     */
    private var ligado = true
    /**
     * Null before the first connectivity emission, so the first value is never treated as a
     * reconnection. Only a false-to-true change reloads the dashboard.
     */
    private var ligacaoAnterior: Boolean? = null
    /**
     * Starts at -1 so that the first positive unread count always plays the pop animation.
     */
    private var ultimoBadge = -1
    /**
     * Starts at -1 so the first computed total is always recorded, and it pops if that total is
     * positive.
     */
    private var ultimoTotalFila = -1
    // Evita reiniciar a animação "respirar" a cada emissão do mesmo estado.
    private var aRespirar = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentHomeBinding.bind(view)

        prefs = Prefs(requireContext())
        // Blank or missing names fall back to a generic driver label. The avatar on the next line
        // receives the raw, possibly null name, not this fallback.
        val nome = prefs.userName?.takeIf { it.isNotBlank() }
            ?: getString(R.string.driver_fallback)
        binding.tvNome.text = getString(R.string.home_greeting_name, nome)
        binding.tvAvatar.text = Formato.iniciais(prefs.userName)

        // The detail screen receives the item's id under the "carregamento_id" extra key, so the
        // receiving activity must read that same key.
        recentesAdapter = RecentAdapter { item ->
            startActivity(
                Intent(requireContext(), DetailActivity::class.java)
                    .putExtra("carregamento_id", item.id)
            )
        }
        binding.recyclerRecentes.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerRecentes.adapter = recentesAdapter
        // The list scrolls together with the outer NestedScrollView rather than scrolling on its
        // own.
        binding.recyclerRecentes.isNestedScrollingEnabled = false

        binding.btnNovo.setOnClickListener {
            findNavController().navigate(R.id.novoFragment)
        }
        binding.cardCarregamentos.setOnClickListener {
            findNavController().navigate(R.id.queueFragment)
        }
        binding.cardDocumentos.setOnClickListener {
            findNavController().navigate(R.id.documentsFragment)
        }
        binding.cardSync.setOnClickListener {
            startActivity(Intent(requireContext(), SyncActivity::class.java))
        }
        // O cartão de fila também abre o ecrã de sincronização.
        binding.cardFila.setOnClickListener {
            startActivity(Intent(requireContext(), SyncActivity::class.java))
        }
        binding.btnNotificacoes.setOnClickListener {
            startActivity(Intent(requireContext(), NotificacoesActivity::class.java))
        }
        binding.tvAvatar.setOnClickListener {
            findNavController().navigate(R.id.perfilFragment)
        }

        ligado = Ligacao.estado.value
        // Collectors only start once the view reaches STARTED, which comes after onViewCreated. So
        // the carregarDashboard call below runs first, using the connectivity value read above.
        observarLigacao()
        observarFila()
        observarSincronizacao()
        carregarDashboard()
        prepararAnimacoes()
        prepararBarra()
    }

    private fun prepararAnimacoes() {
        // Entrada em cascata no corpo do ecrã (hero + cartões).
        Animacoes.cascata(binding.homeBody, 120, 55)
        // Deriva lenta e contínua do camião no hero.
        Animacoes.zoomLento(binding.ivHeroCamiao)
        // Notificações entram discretamente após o hero.
        Animacoes.entrada(binding.btnNotificacoes, startY = 8f, delay = 40, stagger = 60)
        // Resposta ao toque em cartões e CTAs principais.
        Animacoes.pressionar(
            binding.btnNovo,
            binding.cardCarregamentos,
            binding.cardDocumentos,
            binding.cardSync,
            binding.cardFila,
            binding.btnNotificacoes,
        )
    }

    private fun prepararBarra() {
        val b = _binding ?: return
        // The explicit listener type selects the NestedScrollView overload of
        // setOnScrollChangeListener over the View one.
        b.scrollHome.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            aplicarBarra(scrollY)
        })
        // Posted so the bar matches the scroll position after layout, for example a restored
        // offset. The lambda re-checks the binding because the view may be destroyed before the
        // post runs.
        b.scrollHome.post { _binding?.let { aplicarBarra(it.scrollHome.scrollY) } }
    }

    private fun aplicarBarra(scrollY: Int) {
        val b = _binding ?: return
        val dp = resources.displayMetrics.density
        // Progress runs from 0 to 1 over the first 92dp of scroll. For example, at density 2 and
        // scrollY 92, the result is 92 / 184 = 0.5.
        val progresso = (scrollY / (92f * dp)).coerceIn(0f, 1f)
        b.homeBarFundo.alpha = progresso
        b.homeHeroVeu.alpha = progresso
        b.homeTopBar.elevation = 6f * progresso * dp

        // The hero info leaves 1.35 times faster and is fully gone at a progress of about 0.74. At
        // progress 0.5, saida is 0.675, so alpha is 0.325 and the block shifts up by 13.5dp.
        val saida = (progresso * 1.35f).coerceAtMost(1f)
        b.homeHeroInfo.alpha = 1f - saida
        b.homeHeroInfo.translationY = -20f * dp * saida

        b.homeCollapsedLeft.alpha = progresso
        // The collapsed title slides in from 10dp to the left and reaches its place at full
        // collapse.
        b.homeCollapsedLeft.translationX = -10f * dp * (1f - progresso)
        b.tvAvatar.alpha = 1f - progresso
        // An INVISIBLE avatar no longer takes taps but keeps its space. The 0.98 threshold hides
        // it without waiting for progress to reach exactly 1.
        b.tvAvatar.visibility = if (progresso >= 0.98f) View.INVISIBLE else View.VISIBLE
    }

    private fun observarLigacao() {
        // The collector is tied to the view lifecycle. It stops when the fragment leaves STARTED
        // and restarts on each return, where it receives the current connectivity value again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                Ligacao.estado.collectLatest { online ->
                    ligado = online
                    atualizarLinhaSync()
                    if (ligacaoAnterior == false && online) carregarDashboard()
                    ligacaoAnterior = online
                }
            }
        }
    }

    private fun observarFila() {
        // Without a logged-in user id nothing is observed. The queue card then keeps its layout
        // defaults, and the other readers see an empty `resumos`.
        if (prefs.userId <= 0L) return
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The handling is synchronous, so collectLatest never leaves a list half-applied.
                // Each emission replaces `resumos` and then redraws both the queue card and the
                // sync line.
                AppDb.get(requireContext()).filaDao().resumos(prefs.userId).collectLatest { lista ->
                    resumos = lista
                    atualizarResumoFila()
                    atualizarLinhaSync()
                }
            }
        }
    }

    // Uma sincronização que enviou registos volta a carregar o dashboard.
    private fun observarSincronizacao() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SyncManager.eventos.collectLatest { r ->
                    if (r.enviados > 0) carregarDashboard()
                }
            }
        }
    }

    private fun atualizarResumoFila() {
        val b = _binding ?: return

        // Counts by the estado string, so any other state is ignored. The total covers only
        // pending and rejected entries; synced ones feed just the green card state.
        val pendentes = resumos.count { it.estado == "PENDENTE" }
        val rejeitados = resumos.count { it.estado == "REJEITADO" }
        val sincronizados = resumos.count { it.estado == "SINCRONIZADO" }
        val total = pendentes + rejeitados
        val ultimaSync = prefs.ultimaSync

        b.tvPendentesHome.text = total.toString()
        b.tvPendentesHome.setTextColor(
            cor(if (total > 0) R.color.orange_dark else R.color.muted)
        )
        b.tvPendentesHome.setBackgroundResource(
            if (total > 0) R.drawable.bg_badge_orange else R.drawable.bg_badge_grey
        )

        b.tvSyncSub.text = if (total > 0) {
            getString(R.string.home_sync_pending, total)
        } else {
            getString(R.string.home_grid_sync_sub)
        }
        b.tvSyncSub.setTextColor(
            cor(if (total > 0) R.color.amber else R.color.muted)
        )

        // Cartão de estado da fila. Prioridade: pendentes > rejeitados
        // > já sincronizado > primeiro uso.
        when {
            // The first matching branch wins. For example, 2 pending and 1 rejected shows the
            // two-pending title and hides the rejection.
            pendentes > 0 -> {
                b.tvFilaTitulo.text = if (pendentes == 1) {
                    getString(R.string.queue_one_pending)
                } else {
                    getString(R.string.queue_many_pending, pendentes)
                }
                b.tvFilaTexto.setText(R.string.queue_pending_text)
                b.wrapFilaIcone.setBackgroundResource(R.drawable.bg_queue_icon_amber)
                b.ivFilaIcone.setImageResource(R.drawable.ic_cloud_off)
                b.ivFilaIcone.imageTintList =
                    ColorStateList.valueOf(cor(R.color.amber))
            }

            rejeitados > 0 -> {
                // The quantity is passed twice: once to choose the plural form and once as the
                // format argument.
                b.tvFilaTitulo.text = resources.getQuantityString(
                    R.plurals.queue_rejected_title,
                    rejeitados,
                    rejeitados
                )
                b.tvFilaTexto.setText(R.string.queue_rejected_text)
                b.wrapFilaIcone.setBackgroundResource(R.drawable.bg_queue_icon_red)
                b.ivFilaIcone.setImageResource(R.drawable.ic_alert)
                b.ivFilaIcone.imageTintList = ColorStateList.valueOf(cor(R.color.red))
            }

            sincronizados > 0 || ultimaSync > 0L -> {
                // Estado verde só quando há histórico sincronizado ou uma última
                // sincronização registada; antes disso mostra o estado de primeiro uso.
                b.tvFilaTitulo.setText(R.string.queue_synced_title)
                b.tvFilaTexto.text = if (ultimaSync > 0L) {
                    getString(R.string.queue_synced_at, Formato.hora(ultimaSync))
                } else {
                    getString(R.string.queue_synced_text)
                }
                b.wrapFilaIcone.setBackgroundResource(R.drawable.bg_queue_icon_green)
                b.ivFilaIcone.setImageResource(R.drawable.ic_check)
                b.ivFilaIcone.imageTintList = ColorStateList.valueOf(cor(R.color.green))
            }

            else -> {
                b.tvFilaTitulo.setText(R.string.queue_zero_title)
                b.tvFilaTexto.setText(R.string.queue_zero_text)
                b.wrapFilaIcone.setBackgroundResource(R.drawable.bg_queue_icon_amber)
                b.ivFilaIcone.setImageResource(R.drawable.ic_cloud_off)
                b.ivFilaIcone.imageTintList =
                    ColorStateList.valueOf(cor(R.color.amber))
            }
        }
        // Copies whichever title the chosen branch set, so screen readers announce the card's
        // current state.
        b.cardFila.contentDescription = b.tvFilaTitulo.text

        // Only the empty case forces full opacity; when items exist, the current alpha is left as
        // it is.
        if (total == 0) b.cardFila.alpha = 1f

        // Pops only when the total changes to a positive value. For example, 0→3 pops, 3→3 does
        // nothing, and 3→0 is recorded without a pop.
        if (total != ultimoTotalFila) {
            if (total > 0) Animacoes.pop(b.tvPendentesHome, 0.78f)
            ultimoTotalFila = total
        }
        // The bell count is computed from `resumos` as well, so it is refreshed whenever the queue
        // changes.
        atualizarSino()
    }

    private fun atualizarLinhaSync() {
        val b = _binding ?: return
        // Recounted here because this method is also called from the connectivity collector,
        // without atualizarResumoFila running first.
        val pendentes = resumos.count { it.estado == "PENDENTE" }
        val rejeitados = resumos.count { it.estado == "REJEITADO" }
        val total = pendentes + rejeitados

        // Ponto: verde online · amarelo offline.
        b.dotSync.backgroundTintList = ColorStateList.valueOf(
            cor(if (ligado) R.color.green else R.color.offline_yellow)
        )
        // Offline: o ponto "respira"; ao voltar a ligação, pára e fica opaco.
        if (!ligado && !aRespirar) {
            Animacoes.respirar(b.dotSync)
            aRespirar = true
        } else if (ligado && aRespirar) {
            Animacoes.parar(b.dotSync)
            b.dotSync.alpha = 1f
            aRespirar = false
        }

        // Connectivity is checked first, so offline with 2 rejected entries shows the offline line
        // with a count of 2. When online, pending beats rejected, which beats the last-sync time.
        b.tvSync.text = when {
            // Offline com pendentes: mostra quantos registos aguardam envio.
            !ligado && total > 0 -> getString(R.string.sync_line_offline_pending, total)
            !ligado -> getString(R.string.sync_line_offline)
            pendentes == 1 -> getString(R.string.sync_line_pending_one)
            pendentes > 1 -> getString(R.string.sync_line_pending_many, pendentes)
            rejeitados == 1 -> getString(R.string.sync_line_rejected_one)
            rejeitados > 1 -> getString(R.string.sync_line_rejected_many, rejeitados)
            prefs.ultimaSync > 0L ->
                getString(R.string.sync_line_last, Formato.hora(prefs.ultimaSync))
            else -> getString(R.string.sync_line_online)
        }
    }

    private fun carregarDashboard() {
        // Returns when there is no view, so none of the cache, state or network work runs.
        if (_binding == null) return

        // O cache aparece de imediato; a rede actualiza-o quando há ligação.
        val cache = prefs.lerDashboard()
        // The cache renders straight away. With no cache but earlier content on screen, that
        // content stays; the loading state appears only when nothing has been shown yet.
        if (cache != null) {
            temCache = true
            renderDashboard(cache)
        } else if (!temCache) {
            mostrarCarregando()
        }

        // While offline, no request is made and no notifications are fetched. The offline empty
        // state shows only if nothing has been rendered before.
        if (!ligado) {
            if (cache == null && !temCache) renderOffline()
            return
        }

        // This coroutine is cancelled together with the view. Cancellation arrives as an exception
        // that the catch below handles, so that path also runs when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = RetrofitClient.getApi(requireContext()).dashboard()
                val dados = resp.body()
                // Success needs both a 2xx status and a non-null body. The body is saved so the
                // next load can render it from cache immediately.
                if (resp.isSuccessful && dados != null) {
                    prefs.guardarDashboard(dados)
                    temCache = true
                    // Checked again because the view may have been destroyed while the request was
                    // suspended.
                    if (_binding != null) renderDashboard(dados)
                } else if (resp.code() == 401) {
                    // Sessão expirada.
                    Sessao.sinalizarExpiracao()
                } else if (cache == null && !temCache) {
                    // Other failures replace the list with the error state only when nothing has
                    // been rendered yet.
                    renderErro()
                }
                // Notifications are requested after every completed dashboard response, whatever
                // its outcome.
                carregarNotificacoes()
            } catch (_: Exception) {
                if (cache == null && !temCache) renderErro()
                carregarNotificacoes()
            }
        }
    }

    private fun carregarNotificacoes() {
        // Also reached from the cancelled dashboard request once the view is gone.
        if (prefs.userId <= 0L || _binding == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = RetrofitClient.getApi(requireContext()).notificacoes()
                val lista = resp.body()
                if (resp.isSuccessful && lista != null) {
                    prefs.guardarNotificacoes(lista)
                    // Recounts the bell after the freshly fetched list has been stored in prefs.
                    atualizarSino()
                } else if (resp.code() == 401) {
                    Sessao.sinalizarExpiracao()
                }
            } catch (_: Exception) {
                // Mantém as últimas notificações guardadas.
            }
        }
    }

    private fun renderDashboard(dados: DashboardDto) {
        val b = _binding ?: return
        b.tvTotal.text = getString(R.string.recent_total, dados.total)
        // A null list of recent items is treated as empty and shows the empty state.
        val lista = dados.recentes.orEmpty()
        recentesAdapter.submitList(lista)
        b.progressoRecentes.visibility = View.GONE

        if (lista.isEmpty()) {
            b.recyclerRecentes.visibility = View.GONE
            b.emptyRecentes.visibility = View.VISIBLE
            b.ivEmptyIcone.setImageResource(R.drawable.ic_truck)
            b.ivEmptyIcone.imageTintList = ColorStateList.valueOf(cor(R.color.empty_icon))
            b.tvEmptyTitulo.setText(R.string.recent_empty_title)
            b.tvEmptyTexto.setText(R.string.recent_empty_text)
        } else {
            b.recyclerRecentes.visibility = View.VISIBLE
            b.emptyRecentes.visibility = View.GONE
        }
        atualizarSino()
    }

    /**
     * Same layout as the error state; only the texts and the total label differ. Both hide the
     * loading spinner.
     */
    private fun renderOffline() {
        val b = _binding ?: return
        recentesAdapter.submitList(emptyList())
        b.progressoRecentes.visibility = View.GONE
        b.recyclerRecentes.visibility = View.GONE
        b.emptyRecentes.visibility = View.VISIBLE
        b.ivEmptyIcone.setImageResource(R.drawable.ic_cloud_off)
        b.ivEmptyIcone.imageTintList = ColorStateList.valueOf(cor(R.color.empty_icon))
        b.tvEmptyTitulo.setText(R.string.recent_offline_title)
        b.tvEmptyTexto.setText(R.string.recent_offline_text)
        b.tvTotal.setText(R.string.recent_offline_total)
    }

    private fun renderErro() {
        val b = _binding ?: return
        recentesAdapter.submitList(emptyList())
        b.progressoRecentes.visibility = View.GONE
        b.recyclerRecentes.visibility = View.GONE
        b.emptyRecentes.visibility = View.VISIBLE
        b.ivEmptyIcone.setImageResource(R.drawable.ic_cloud_off)
        b.ivEmptyIcone.imageTintList = ColorStateList.valueOf(cor(R.color.empty_icon))
        b.tvEmptyTitulo.setText(R.string.recent_error_title)
        b.tvEmptyTexto.setText(R.string.recent_error_text)
        b.tvTotal.setText(R.string.not_available)
    }

    /**
     * Uses the loading text for both the title and the body, and shows the spinner while the
     * request runs.
     */
    private fun mostrarCarregando() {
        val b = _binding ?: return
        recentesAdapter.submitList(emptyList())
        b.recyclerRecentes.visibility = View.GONE
        b.emptyRecentes.visibility = View.VISIBLE
        b.ivEmptyIcone.setImageResource(R.drawable.ic_truck)
        b.ivEmptyIcone.imageTintList = ColorStateList.valueOf(cor(R.color.empty_icon))
        b.tvEmptyTitulo.setText(R.string.recent_loading)
        b.tvEmptyTexto.setText(R.string.recent_loading)
        b.progressoRecentes.visibility = View.VISIBLE
        b.tvTotal.setText(R.string.not_available)
    }

    private fun atualizarSino() {
        val b = _binding ?: return
        // Counts entries not marked as read. The list is built from the context, prefs and the
        // current queue summaries.
        val naoLidas = Notificacoes.listar(requireContext(), prefs, resumos).count { !it.lida }
        b.tvSinoBadge.visibility = if (naoLidas > 0) View.VISIBLE else View.GONE
        // Shows counts above 9 as "9+". For example, 12 becomes "9+" and 9 stays "9".
        b.tvSinoBadge.text = if (naoLidas > 9) "9+" else naoLidas.toString()
        if (naoLidas > 0 && naoLidas != ultimoBadge) {
            Animacoes.pop(b.tvSinoBadge, 0.58f)
        }
        // Updated even at zero, so a later rise such as 0→2 pops again.
        ultimoBadge = naoLidas
        b.btnNotificacoes.contentDescription = if (naoLidas > 0) {
            getString(R.string.home_notifications_unread, naoLidas)
        } else {
            getString(R.string.home_notifications)
        }
    }

    override fun onResume() {
        super.onResume()
        // Recounts on every resume, because no flow drives the notification list.
        atualizarSino()
    }

    /**
     * requireContext throws when the fragment is detached, so call this only while it is attached.
     */
    private fun cor(id: Int): Int = ContextCompat.getColor(requireContext(), id)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pára as animações ligadas às views antes de libertar o binding.
        binding.scrollHome.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        Animacoes.parar(binding.ivHeroCamiao)
        Animacoes.parar(binding.dotSync)
        // Reset because the flag would otherwise survive into the next view and keep it from
        // breathing while offline.
        aRespirar = false
        _binding = null
    }
}
