/*
 * Displays one carregamento, chosen by the id in the intent, by first rendering any JSON copy
 * stored in Prefs and then replacing it with the server's response, which is saved back as the new
 * stored copy. The carregando flag keeps loads from overlapping, and detalheAtual holds the last
 * rendered DTO so that phase recording and the offline photo message can use it. render fills the
 * fields, the timeline and the phase section, then downloads the document photo in guiaJob; if the
 * download fails, it falls back to the photo kept in the local queue database. The three phase
 * buttons save a phase locally through FasesManager, start a sync and reload the screen.
 */
package mz.co.logitrack.motorista.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.CarregamentoDto
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.databinding.ActivityDetailBinding
import mz.co.logitrack.motorista.databinding.ItemTimelineBinding
import mz.co.logitrack.motorista.network.NetworkUtils
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Imagem
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao
import mz.co.logitrack.motorista.worker.FaseOperacional
import mz.co.logitrack.motorista.worker.FasesManager

class DetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key for the id; onCreate closes the screen when the extra is missing or not
         * positive.
         */
        const val EXTRA_ID = "carregamento_id"
    }

    private lateinit var binding: ActivityDetailBinding
    private lateinit var prefs: Prefs
    private val gson = Gson()

    /**
     * Filled from the intent in onCreate; it keys the Prefs cache, the API call and the local
     * queue lookup.
     */
    private var id = 0L
    /**
     * True while a load is in progress, so that taps on refresh or retry during a request are
     * ignored.
     */
    private var carregando = false
    /**
     * These two flags make the entrance animations play only on the first render, even though
     * render runs again after a cache hit, a network reply or a phase save.
     */
    private var animouConteudo = false
    private var animouTimeline = false
    /**
     * Holds the running photo download so the next load can cancel it before render starts a new
     * one.
     */
    private var guiaJob: Job? = null
    /**
     * The last DTO shown on screen, whether from the cache or the network; it stays null until the
     * first render.
     */
    private var detalheAtual: CarregamentoDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = Prefs(this)
        id = intent.getLongExtra(EXTRA_ID, 0L)
        // getLongExtra returns 0 when the extra is absent, so a missing id lands here and no load
        // is attempted.
        if (id <= 0L) {
            finish()
            return
        }

        binding.btnVoltar.setOnClickListener { finish() }
        binding.btnAtualizar.setOnClickListener { carregar(forcar = true) }
        binding.btnTentar.setOnClickListener { carregar(forcar = true) }
        binding.btnFaseInicioCarregamento.setOnClickListener {
            registarFase(FaseOperacional.INICIO_CARREGAMENTO)
        }
        binding.btnFaseFimCarregamento.setOnClickListener {
            registarFase(FaseOperacional.FIM_CARREGAMENTO)
        }
        binding.btnFaseInicioTransporte.setOnClickListener {
            registarFase(FaseOperacional.INICIO_TRANSPORTE)
        }

        // Toque calmo nas acções + entrada suave das secções.
        Animacoes.surgir(binding.root.getChildAt(0), atrasoMs = 40, translacaoDp = 14f)
        Animacoes.cascata(binding.detailContent, atrasoInicialMs = 150, intervaloMs = 60)
        Animacoes.pressionar(
            binding.btnVoltar, binding.btnAtualizar, binding.btnTentar,
            binding.btnFaseInicioCarregamento,
            binding.btnFaseFimCarregamento,
            binding.btnFaseInicioTransporte
        )

        // The first load shows the cached copy at once, if there is one, before any network reply.
        carregar(forcar = false)
    }

    private fun carregar(forcar: Boolean) {
        if (carregando) return
        carregando = true
        // Cancels a photo download started by an earlier render, so that a late result cannot
        // overwrite the photo for the new render.
        guiaJob?.cancel()

        // The cache is drawn before the request, so the screen is filled immediately; the spinner
        // appears only when there is neither a cache nor an earlier detail.
        val cache = lerCache(id)
        if (cache != null) {
            detalheAtual = cache
            render(cache)
        } else if (detalheAtual == null) {
            mostrarCarregando()
        }

        if (!NetworkUtils.estaLigado(this)) {
            // No coroutine is launched on this path, so the flag must be cleared here or every
            // later load would be ignored. With a cache, render has already tried the stored photo
            // and set the photo area's offline text.
            carregando = false
            if (cache == null) {
                mostrarErro(getString(R.string.detail_offline), getString(R.string.detail_offline_text))
            }
            return
        }

        lifecycleScope.launch {
            try {
                val resposta = RetrofitClient.getApi(this@DetailActivity).carregamento(id)
                val dados = resposta.body()
                if (resposta.isSuccessful && dados != null) {
                    detalheAtual = dados
                    // The reply is stored as JSON so that lerCache can restore this exact DTO on a
                    // later, possibly offline, visit.
                    prefs.guardarDetalhe(id, gson.toJson(dados))
                    render(dados)
                } else if (resposta.code() == 401) {
                    Sessao.sinalizarExpiracao()
                    if (cache == null) {
                        mostrarErro(
                            getString(R.string.session_expired_title),
                            getString(R.string.session_expired_message)
                        )
                    }
                } else if (cache == null) {
                    mostrarErro(getString(R.string.detail_error), getString(R.string.detail_error_text))
                }
            } catch (e: Exception) {
                if (cache == null) {
                    mostrarErro(
                        getString(R.string.detail_error),
                        e.message?.takeIf { it.isNotBlank() } ?: getString(R.string.detail_error_text)
                    )
                } else {
                    // When a cached copy is on screen, the exception is not shown; only the photo
                    // area changes to an offline or no-photo message.
                    mostrarGuiaOffline()
                }
            } finally {
                // Runs on success, on failure and on cancellation, so the guard is always released
                // once the coroutine ends.
                carregando = false
            }
        }
    }

    private fun lerCache(id: Long): CarregamentoDto? {
        val json = prefs.lerDetalhe(id) ?: return null
        // Unreadable or incompatible JSON is treated the same as no cache, which leads to the
        // spinner or the offline error.
        return try { gson.fromJson(json, CarregamentoDto::class.java) } catch (e: Exception) { null }
    }

    private fun render(dados: CarregamentoDto) {
        binding.progressoDetalhe.visibility = View.GONE
        binding.wrapErro.visibility = View.GONE
        binding.conteudoDetalhe.visibility = View.VISIBLE
        if (!animouConteudo) {
            animouConteudo = true
            Animacoes.cascata(binding.conteudoDetalhe, atrasoInicialMs = 80, intervaloMs = 55)
        }

        binding.tvGuia.text = dados.guiaNumero
        binding.tvFabrica.text = dados.fabrica?.nome?.takeIf { it.isNotBlank() }
            ?: getString(R.string.detail_no_factory)

        // The chip's background and text colour both come from the state, and the label is made
        // uppercase before it is displayed.
        val chip = EstadoUi.chipEscuro(dados.estado)
        binding.tvEstado.setBackgroundResource(chip.fundo)
        binding.tvEstado.setTextColor(chip.corTexto)
        binding.tvEstado.text = EstadoUi.etiqueta(this, dados.estado, dados.estadoEtiqueta).uppercase()

        binding.tvTipo.text = dados.tipoCarga
        binding.tvQtd.text = getString(R.string.quantity_value, Formato.numero(dados.quantidadeToneladas, 1))
        binding.tvInicio.text = Formato.dataHora(dados.dataHoraInicio)
        // When an end time exists, the row is labelled as finish and shows it; otherwise it is
        // labelled as limit and shows horaLimite.
        val temFim = !dados.dataHoraFim.isNullOrBlank()
        binding.tvFimLabel.setText(if (temFim) R.string.detail_finish else R.string.detail_limit)
        binding.tvFim.text = Formato.dataHora(if (temFim) dados.dataHoraFim else dados.horaLimite)
        binding.tvVeiculo.text = dados.veiculo?.matricula?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)
        binding.tvMotorista.text = dados.motorista?.nome?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)

        // Negative delays are clamped to zero; 135 minutes passes 2 (135 / 60 in integer division)
        // and 135 to the detail_late string.
        val atraso = dados.atrasoMinutos.coerceAtLeast(0L)
        if (atraso > 0) {
            binding.cardAtraso.visibility = View.VISIBLE
            binding.tvAtraso.text = getString(R.string.detail_late, atraso / 60, atraso)
        } else binding.cardAtraso.visibility = View.GONE

        // The alerts card appears only when there is no delay, so whenever both apply the delay
        // card is shown in its place.
        if (dados.alertasAbertos > 0 && atraso == 0L) {
            binding.cardAlertas.visibility = View.VISIBLE
            binding.tvAlertas.text = getString(R.string.detail_alerts, dados.alertasAbertos)
        } else binding.cardAlertas.visibility = View.GONE

        renderTimeline(dados)
        renderFases(dados)

        // ultimaPosicao takes priority; without it, the last item of posicoes is used, and if
        // neither exists the position card is hidden.
        val pos = dados.ultimaPosicao ?: dados.posicoes?.lastOrNull()
        if (pos != null) {
            binding.cardPosicao.visibility = View.VISIBLE
            binding.tvLat.text = Formato.numero(pos.latitude, 6)
            binding.tvLng.text = Formato.numero(pos.longitude, 6)
            binding.tvPrecisao.text = pos.precisaoMetros?.let { Formato.metros(it) }
                ?: getString(R.string.not_available)
            binding.tvRegistada.text = Formato.dataHora(pos.timestamp)
        } else binding.cardPosicao.visibility = View.GONE

        binding.tvId.text = dados.id.toString()
        binding.tvUuid.text = dados.uuidLocal?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)

        val documento = dados.documento
        // A document that is absent or has a non-positive id counts as having no photo, so no
        // download is started.
        if (documento == null || documento.id <= 0L) {
            binding.imgGuia.visibility = View.GONE
            binding.progressoGuia.visibility = View.GONE
            binding.tvGuiaPlaceholder.visibility = View.VISIBLE
            binding.tvGuiaPlaceholder.setText(R.string.detail_photo_none)
        } else carregarGuia(documento.id)
    }

    private fun renderTimeline(dados: CarregamentoDto) {
        // Clearing the container first keeps repeated renders from stacking duplicate steps.
        binding.timelineContainer.removeAllViews()
        val etapas = dados.timeline ?: emptyList()
        binding.tvSemEtapas.visibility = if (etapas.isEmpty()) View.VISIBLE else View.GONE

        etapas.forEachIndexed { index, etapa ->
            val item = ItemTimelineBinding.inflate(
                LayoutInflater.from(this),
                binding.timelineContainer,
                false
            )
            item.wrapPonto.setBackgroundResource(
                if (etapa.concluida) R.drawable.bg_step_done else R.drawable.bg_step_pending
            )
            item.imgCheck.visibility = if (etapa.concluida) View.VISIBLE else View.GONE
            item.tvTitulo.text = etapa.titulo
            item.tvData.text = if (etapa.dataHora.isNullOrBlank()) {
                getString(R.string.detail_pending_step)
            } else Formato.dataHora(etapa.dataHora)
            // The last step hides its connector line with INVISIBLE rather than GONE, so the row
            // keeps its layout size.
            item.linha.visibility = if (index == etapas.lastIndex) View.INVISIBLE else View.VISIBLE
            binding.timelineContainer.addView(item.root)
        }
        // Sobe a linha do tempo suavemente só a primeira vez.
        if (!animouTimeline && etapas.isNotEmpty()) {
            animouTimeline = true
            Animacoes.cascata(binding.timelineContainer, atrasoInicialMs = 260, intervaloMs = 45, translacaoDp = 10f)
        }
    }

    /** Mostra as durações de espera, carga e transporte e o estado local das fases. */
    private fun renderFases(dados: CarregamentoDto) {
        val fases = dados.fases
        binding.tvFaseEspera.text = duracao(fases?.esperaMinutos)
        binding.tvFaseCarregamento.text = duracao(fases?.carregamentoMinutos)
        binding.tvFaseTransporte.text = duracao(fases?.transporteMinutos)

        // The durations are written at once; the local queue row is fetched in a coroutine and is
        // used only to switch the local-save notice and the buttons.
        lifecycleScope.launch {
            val local = FasesManager.local(this@DetailActivity, dados.id)
            withContext(Dispatchers.Main) {
                aplicarEstadoLocal(dados, local)
            }
        }
    }

    /**
     * A null value shows the no-data text; 45 is passed as the argument of phase_minutes.
     */
    private fun duracao(minutos: Long?): String =
        minutos?.let { getString(R.string.phase_minutes, it) } ?: getString(R.string.phase_no_data)

    private fun aplicarEstadoLocal(dados: CarregamentoDto, local: FilaEntity?) {
        val remotas = dados.fases
        // A missing queue row counts as 0, so the notice is hidden unless a positive local
        // recording time exists.
        val gravadoLocal = (local?.tempoGravacaoLocalMs ?: 0L) > 0L
        binding.tvGravacaoLocal.visibility = if (gravadoLocal) View.VISIBLE else View.GONE
        if (gravadoLocal) binding.tvGravacaoLocal.setText(R.string.phase_recorded_local)

        // Each phase button stays enabled only while neither the server fases nor the local row
        // hold a value for that phase, so a phase cannot be recorded twice.
        binding.btnFaseInicioCarregamento.isEnabled =
            remotas?.inicioCarregamento.isNullOrBlank() && local?.dataHoraInicioCarregamento == null
        binding.btnFaseFimCarregamento.isEnabled =
            remotas?.fimCarregamento.isNullOrBlank() && local?.dataHoraFimCarregamento == null
        binding.btnFaseInicioTransporte.isEnabled =
            remotas?.inicioTransporte.isNullOrBlank() && local?.dataHoraInicioTransporte == null
    }

    private fun registarFase(fase: FaseOperacional) {
        lifecycleScope.launch {
            // With a detail in memory, garantirLocal is used to get the queue row; otherwise an
            // existing row is looked up by id, and null means none was found.
            val registo = detalheAtual?.let { FasesManager.garantirLocal(this@DetailActivity, it) }
                ?: FasesManager.local(this@DetailActivity, id)
            if (registo == null) {
                avisar(R.string.phase_not_found)
                return@launch
            }
            val guardado = FasesManager.registar(this@DetailActivity, id, registo.uuidLocal, fase)
            // A false result from registar is reported to the user as the phase already being
            // recorded.
            if (!guardado) {
                avisar(R.string.phase_already_recorded)
                return@launch
            }
            avisar(R.string.phase_saved_local)
            // Re-rendering the phases right away disables the button just used, before the server
            // reply arrives.
            detalheAtual?.let { renderFases(it) }
            FasesManager.sincronizar(this@DetailActivity)
            // Recarrega o detalhe a partir do servidor.
            carregar(forcar = true)
        }
    }

    private fun carregarGuia(documentoId: Long) {
        binding.imgGuia.visibility = View.GONE
        binding.tvGuiaPlaceholder.visibility = View.VISIBLE
        binding.tvGuiaPlaceholder.setText(R.string.detail_photo_loading)

        // When offline, this path never assigns guiaJob and shows only the stored photo, or an
        // offline message if none exists.
        if (!NetworkUtils.estaLigado(this)) {
            // Fora da rede, tenta o que ficou guardado antes de desistir.
            lifecycleScope.launch {
                if (!mostrarGuiaLocal()) {
                    binding.tvGuiaPlaceholder.setText(R.string.detail_photo_offline)
                    binding.progressoGuia.visibility = View.GONE
                }
            }
            return
        }
        binding.progressoGuia.visibility = View.VISIBLE

        guiaJob = lifecycleScope.launch {
            try {
                val resposta = withContext(Dispatchers.IO) {
                    RetrofitClient.getApi(this@DetailActivity).documento(documentoId)
                }
                // The response body is read on the IO dispatcher because reading it may still
                // perform network I/O.
                val corpo = withContext(Dispatchers.IO) { resposta.body()?.bytes() }
                // A failed status, a missing body or bytes that cannot be decoded are all thrown
                // so that a single catch block handles the fallback.
                if (!resposta.isSuccessful || corpo == null) throw IllegalStateException("sem ficheiro")
                val imagem = withContext(Dispatchers.IO) { BitmapFactory.decodeByteArray(corpo, 0, corpo.size) }
                if (imagem == null) throw IllegalStateException("imagem inválida")

                binding.imgGuia.setImageBitmap(imagem)
                binding.imgGuia.visibility = View.VISIBLE
                binding.tvGuiaPlaceholder.visibility = View.GONE
                Animacoes.pop(binding.imgGuia, escalaInicial = 0.96f)
            } catch (e: Exception) {
                if (!mostrarGuiaLocal()) {
                    binding.imgGuia.visibility = View.GONE
                    binding.tvGuiaPlaceholder.visibility = View.VISIBLE
                    binding.tvGuiaPlaceholder.setText(
                        if (NetworkUtils.estaLigado(this@DetailActivity))
                            R.string.detail_photo_error else R.string.detail_photo_offline
                    )
                }
            } finally {
                // The progress indicator is hidden in every outcome, including after the local
                // fallback succeeds.
                binding.progressoGuia.visibility = View.GONE
            }
        }
    }

    /** Tenta mostrar a foto guardada na fila local. Devolve true se conseguiu. */
    private suspend fun mostrarGuiaLocal(): Boolean {
        val local = withContext(Dispatchers.IO) {
            // The queue row is matched on both the carregamento id and the current user's id from
            // Prefs.
            AppDb.get(this@DetailActivity).filaDao().porCarregamento(id, prefs.userId)
        } ?: return false

        // A missing or undecodable Base64 photo returns false, so the caller shows its own
        // placeholder text.
        val imagem = withContext(Dispatchers.IO) { Imagem.deBase64(local.fotoBase64) } ?: return false
        binding.imgGuia.setImageBitmap(imagem)
        binding.imgGuia.visibility = View.VISIBLE
        binding.tvGuiaPlaceholder.visibility = View.GONE
        binding.progressoGuia.visibility = View.GONE
        return true
    }

    private fun mostrarGuiaOffline() {
        // The check here is only whether a documento object exists, unlike render, which also
        // requires a positive document id.
        val temFoto = detalheAtual?.documento != null
        binding.imgGuia.visibility = View.GONE
        binding.tvGuiaPlaceholder.visibility = View.VISIBLE
        binding.tvGuiaPlaceholder.setText(
            if (temFoto) R.string.detail_photo_offline else R.string.detail_photo_none
        )
        binding.progressoGuia.visibility = View.GONE
    }

    /**
     * The spinner, the error panel and the content are kept mutually exclusive, and render and
     * mostrarErro set the same three views.
     */
    private fun mostrarCarregando() {
        binding.progressoDetalhe.visibility = View.VISIBLE
        binding.wrapErro.visibility = View.GONE
        binding.conteudoDetalhe.visibility = View.GONE
    }

    private fun mostrarErro(titulo: String, mensagem: String) {
        binding.progressoDetalhe.visibility = View.GONE
        binding.conteudoDetalhe.visibility = View.GONE
        binding.wrapErro.visibility = View.VISIBLE
        binding.tvErroTitulo.text = titulo
        binding.tvErroTexto.text = mensagem
    }

    private fun avisar(textoId: Int) {
        Toast.makeText(this, textoId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves a colour resource through ContextCompat for this activity's context.
     */
    private fun cor(id: Int): Int = ContextCompat.getColor(this, id)
}
