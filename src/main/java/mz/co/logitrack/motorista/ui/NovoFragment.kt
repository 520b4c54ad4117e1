/*
 * Drives a four-step form for a new load record: vehicles, cargo types and factories come from
 * cached references that are refreshed from the API, the photo comes back from CameraActivity as
 * base64 in a cache file, and the position comes from the fused location client. Each fix is
 * measured against the chosen factory's coordinates and radius, and a fix outside that radius
 * makes the confirm checkbox mandatory. All form state lives in fields of the fragment, and every
 * callback that can run after the view is gone returns early on the nullable binding. Saving
 * queues a FilaEntity in Room, enqueues a SyncWorker request and clears the draft, which is
 * otherwise written on every pause and restored in two phases, before and after the reference
 * lists exist.
 */
package mz.co.logitrack.motorista.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.gson.Gson
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.FabricaDto
import mz.co.logitrack.motorista.data.dto.ReferenciasDto
import mz.co.logitrack.motorista.data.dto.VeiculoDto
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.databinding.FragmentNovoBinding
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Geo
import mz.co.logitrack.motorista.util.Imagem
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.SyncWorker

/**
 * NOVO REGISTO — 4 passos (Fábrica → Documentos → Localização → Confirmar).
 *
 * Geofence automático: obtém GPS, compara com as coordenadas/raio
 * descarregadas das referências. Fora do raio exige confirmação do motorista.
 *
 * Foto: tirada na [CameraActivity], que a devolve num ficheiro de cache.
 *
 * O registo é gravado na fila local (Room) e o SyncWorker envia-o assim
 * que houver rede.
 */
class NovoFragment : Fragment(R.layout.fragment_novo) {

    /**
     * Set in onViewCreated and nulled in onDestroyView. Callbacks from GPS listeners, coroutines
     * and activity results read this nullable field directly and return early, so that they do
     * nothing once the view is destroyed.
     */
    private var _binding: FragmentNovoBinding? = null
    /**
     * Throws if read while the view does not exist, so use it only where the view is certain to be
     * alive, for example inside click listeners.
     */
    private val binding get() = _binding!!

    private lateinit var prefs: Prefs

    /**
     * Last references applied, from the Prefs cache or from the API. It is also passed to
     * Geo.precisaoMaxima, so the accuracy limit depends on which copy arrived last.
     */
    private var refs: ReferenciasDto? = null
    /**
     * The three lists below are replaced as a whole in prepararListas and start out empty, so the
     * dropdowns exist but have no entries until references arrive.
     */
    private var veiculos: List<VeiculoDto> = emptyList()
    private var fabricas: List<FabricaDto> = emptyList()
    private var tipos: List<String> = emptyList()

    /**
     * 0 means no vehicle is chosen. It is matched against VeiculoDto.id both in validation and in
     * the summary.
     */
    private var veiculoId: Long = 0L
    private var tipoSelecionado: String = ""
    /**
     * Null means no factory is chosen. Step 1 validation and guardar both refuse to continue while
     * it is null, and aplicarSelecaoManual resets it to null if the id is not in the current list.
     */
    private var fabricaId: Long? = null
    private var fabricaNome: String = ""
    /**
     * Set only by aplicarSelecaoManual, as distance > radius for the chosen factory. When true,
     * guardar requires cbConfirmar to be checked.
     */
    private var foraGeofence = false

    /**
     * lat and lng are set together from the same Location in aplicarLocalizacao, and a null value
     * in either counts as having no fix.
     */
    internal var lat: Double? = null
    private var lng: Double? = null
    /**
     * Horizontal accuracy of the last accepted fix, in metres. It stays 0.0 until a fix arrives,
     * but the lat null check blocks that case first.
     */
    private var precisao: Double = 0.0
    /** instante em que o fix foi medido. */
    private var capturaEm: String? = null

    /**
     * Kept only in memory and never written to the draft, so after the fragment is recreated the
     * photo step starts empty again.
     */
    private var fotoBase64: String? = null
    /**
     * Width and height as reported by CameraActivity through extras. They default to 0 when an
     * extra is absent and are only shown in the status text.
     */
    private var fotoLargura = 0
    private var fotoAltura = 0

    /** Pedido de localização em curso (cancelável). */
    private var gpsToken: CancellationTokenSource? = null

    /** Watchdog do GPS: o get/lastLocation não tem prazo, por isso o fim do
     *  estado "a obter" é forçado aqui, em separado do cancelamento do token. */
    private var gpsTimeout: Job? = null

    /** Estado da ligação à rede. */
    var ligado = true

    /** Gravação do registo em curso. */
    private var aGuardar = false

    /** Passo atual do wizard (1-4). */
    private var passo = 1

    /** Dados digitados no dispositivo (sem a foto). */
    private data class RascunhoNovo(
        val guia: String = "",
        val quantidade: String = "",
        val tipo: String = "",
        val veiculoId: Long = 0L,
        val fabricaId: Long? = null,
        val passo: Int = 1,
    )

    /**
     * Set once a draft has been parsed, so that a second restaurarRascunho call on the same
     * instance leaves the fields the user is editing alone.
     */
    private var rascunhoRestaurado = false
    private val gsonRascunho = Gson()

    /** Permissões de localização: com fina ou aproximada concedida, obtém o fix. */
    private val permissaoGps = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { resultado ->
        val concedida = resultado[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            resultado[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        // Either permission is enough. With only coarse granted, the fix is still requested with
        // high-accuracy priority, and the accuracy check decides later whether it is usable.
        if (concedida) {
            obterGps()
        } else {
            mostrarGpsIndisponivel(getString(R.string.gps_permission_denied))
            avisar(R.string.gps_permission_denied)
        }
    }

    /**
     * Resultado da CameraActivity: a foto chega em base64 num ficheiro de
     * cache, que é lido e apagado.
     */
    private val resultadoFoto = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { resultado ->
        if (resultado.resultCode != android.app.Activity.RESULT_OK) return@registerForActivityResult
        // Each early return leaves the previous photo, if any, in place. A cancelled camera
        // therefore does not clear an already attached photo.
        val data = resultado.data ?: return@registerForActivityResult
        val caminho = data.getStringExtra("foto_ficheiro_cache") ?: return@registerForActivityResult
        val ficheiro = File(caminho)

        // The finally block deletes the cache file on both success and read failure, so every
        // result file is consumed exactly once.
        val base64 = try {
            ficheiro.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            avisar(R.string.photo_required)
            return@registerForActivityResult
        } finally {
            ficheiro.delete()
        }
        // An empty file is treated like a failed read, and fotoBase64 is left unchanged.
        if (base64.isBlank()) {
            avisar(R.string.photo_required)
            return@registerForActivityResult
        }

        // These are only used for display. A photo without dimension extras is still accepted and
        // shown with 0 × 0.
        val largura = data.getIntExtra("foto_largura", 0)
        val altura = data.getIntExtra("foto_altura", 0)

        fotoBase64 = base64
        fotoLargura = largura
        fotoAltura = altura
        // atualizarFoto redraws the image and calls atualizarResumo, so step 4 shows the photo as
        // attached.
        atualizarFoto()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentNovoBinding.bind(view)
        prefs = Prefs(requireContext())
        // Starts from the current connectivity value, because carregarReferencias below reads
        // ligado synchronously before observarLigacao's collector has had a chance to run.
        ligado = Ligacao.estado.value

        binding.btnVoltar.setOnClickListener { voltar() }
        // btnAnterior is hidden on step 1, and mostrarPasso clamps its argument to 1..4 in any
        // case.
        binding.btnAnterior.setOnClickListener { mostrarPasso(passo - 1) }
        // Only moving forward is validated. Going back is always allowed and keeps every entered
        // value.
        binding.btnProximo.setOnClickListener {
            if (validarPasso()) mostrarPasso(passo + 1)
        }
        binding.btnFoto.setOnClickListener { abrirCamera() }
        binding.btnAtualizarGps.setOnClickListener { pedirGps() }
        binding.btnGuardar.setOnClickListener { guardar() }
        // Every input path, whether checkbox, text watchers or dropdown clicks, ends in
        // atualizarResumo, so the step 4 summary is always current.
        binding.cbConfirmar.setOnCheckedChangeListener { _, _ -> atualizarResumo() }
        binding.etGuia.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = atualizarResumo()
        })
        binding.etQtd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = atualizarResumo()
        })

        // Botão voltar do sistema recua um passo no wizard.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is tied to viewLifecycleOwner, so it is removed together with the
                // view.
                override fun handleOnBackPressed() {
                    // Navega ao passo anterior se possível.
                    if (passo > 1) {
                        mostrarPasso(passo - 1)
                    } else {
                        // The callback is disabled before it re-dispatches; otherwise
                        // onBackPressed would call this same handler again instead of the default
                        // behaviour. It stays disabled for the rest of this view's lifetime.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            },
        )

        // The adapters are installed with the still-empty lists, so the dropdowns are usable
        // before references load. prepararListas installs them again later.
        configurarVeiculos()
        configurarTipos()
        configurarFabricas()
        mostrarPasso(1, animar = false)
        observarLigacao()
        // With a cached copy, this runs prepararListas synchronously, including
        // aplicarRascunhoAposRefs, before restaurarRascunho below has run.
        carregarReferencias()
        // The first fix is requested as soon as the screen opens, so the position is usually known
        // by the time the driver reaches step 3.
        pedirGps()
        atualizarResumo()
        // Restoring sets text on the fields, which fires the text watchers. It may also jump
        // straight to the saved step without animation.
        restaurarRascunho()
        prepararAnimacoes()
    }

    /** Microinterações leves. */
    private fun prepararAnimacoes() {
        // Cabeçalho do registo descendo em cadeia.
        Animacoes.cascata(requireView() as ViewGroup, 40L, 60L)
        // Campos do primeiro passo em cascata curta.
        Animacoes.cascata(binding.stepFabrica, 240L, 45L)
        // Efeito de pressão nos botões do wizard.
        Animacoes.pressionar(
            binding.btnVoltar, binding.btnAnterior, binding.btnProximo,
            binding.btnGuardar, binding.btnFoto, binding.btnAtualizarGps,
        )
    }

    /**
     * Same rule as the system back callback, except that on step 1 this pops the navigation back
     * stack directly.
     */
    private fun voltar() {
        if (passo > 1) {
            mostrarPasso(passo - 1)
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Exibe apenas o painel do passo pedido, atualiza os pontos do stepper
     * e faz scroll ao topo. Não destrói campos (os painéis continuam na
     * árvore de vista, apenas com visibility alterado).
     */
    private fun mostrarPasso(novo: Int, animar: Boolean = true) {
        // Returns early when called after onDestroyView, for example from the draft restore or a
        // late callback.
        val b = _binding ?: return
        val anterior = passo
        // Clamped so that stray calls such as passo - 1 on step 1 or passo + 1 on step 4 stay in
        // range. For example, 0 becomes 1 and 5 becomes 4.
        passo = novo.coerceIn(1, 4)

        val paineis = listOf(b.stepFabrica, b.stepDocumentos, b.stepLocalizacao, b.stepConfirmar)
        // Only visibility changes, so EditText contents and selections on the hidden panels
        // survive navigation.
        paineis.forEachIndexed { i, v -> v.visibility = if (i + 1 == passo) View.VISIBLE else View.GONE }
        b.tvStepIndicator.text = getString(R.string.wizard_step, passo)

        b.btnAnterior.visibility = if (passo > 1) View.VISIBLE else View.GONE
        // Exactly one of Próximo and Guardar is visible: Próximo on steps 1 to 3 and Guardar only
        // on step 4.
        b.btnProximo.visibility = if (passo < 4) View.VISIBLE else View.GONE
        b.btnGuardar.visibility = if (passo == 4) View.VISIBLE else View.GONE

        // Limpa erro anterior ao mudar passo.
        limparErroFormulario()
        // The stepper is redrawn after passo has been updated, because it colours each dot by
        // comparing it with passo.
        atualizarStepper()
        if (animar) {
            // Entrada do painel no sentido acompanha a direção da navegação.
            Animacoes.deslizarPasso(paineis[passo - 1], passo >= anterior)
        }
        // Scrolls to the top because the panels differ in height, and the previous scroll offset
        // could otherwise leave the new panel out of view.
        b.scrollNovo.smoothScrollTo(0, 0)
    }

    /** Atualiza os pontos e rótulos do stepper (feito, atual, pendente). */
    private fun atualizarStepper() {
        // The dots, labels and connecting lines are matched to steps by their list index, so these
        // lists must stay in step order.
        val b = _binding ?: return
        val pontos = listOf(b.stepDot1, b.stepDot2, b.stepDot3, b.stepDot4)
        val rotulos = listOf(b.stepLabel1, b.stepLabel2, b.stepLabel3, b.stepLabel4)
        val linhas = listOf(b.stepLine1, b.stepLine2, b.stepLine3)

        pontos.forEachIndexed { i, dot ->
            val n = i + 1
            dot.setBackgroundResource(
                when {
                    // Example with passo = 3: dots 1 and 2 get the done background, dot 3 the
                    // current one, and dot 4 the pending one.
                    n < passo -> R.drawable.bg_step_done
                    n == passo -> R.drawable.bg_step_current
                    else -> R.drawable.bg_step_pending
                },
            )
            // A dot before the current step shows a fixed mark instead of its number.
            dot.text = if (n < passo) "\u2713" else n.toString()
            dot.setTextColor(cor(if (n <= passo) R.color.white else R.color.muted))
            rotulos[i].setTextColor(
                cor(
                    when {
                        n == passo -> R.color.blue
                        n < passo -> R.color.navy
                        else -> R.color.muted
                    },
                ),
            )
        }
        linhas.forEachIndexed { i, v ->
            v.setBackgroundColor(cor(if (i + 1 < passo) R.color.blue else R.color.line))
        }
        // Marca o ponto atual com um pequeno "salto".
        Animacoes.pop(pontos[passo - 1], 0.7f)
    }

    /**
     * Valida apenas o passo atual. Chamado pelo botão Próximo.
     * Retorna true quando o passo é válido e pode avançar.
     */
    private fun validarPasso(): Boolean {
        // Without a view nothing can be checked, so advancing is refused.
        val b = _binding ?: return false
        val guia = b.etGuia.text?.toString()?.trim().orEmpty()
        // Accepts a decimal comma. "12,5" becomes 12.5, while empty or non-numeric text becomes
        // 0.0 and fails the quantity check below.
        val qty = b.etQtd.text?.toString()?.trim()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
        // Prefers the value picked from the dropdown and falls back to typed text, so a type not
        // in the reference list is still accepted.
        val tipo = tipoSelecionado.ifBlank { b.actvTipo.text?.toString()?.trim().orEmpty() }
        val veic = veiculos.firstOrNull { it.id == veiculoId }
        val cap = veic?.capacidadeCargaToneladas

        limparErroFormulario()

        // Checks are ordered, and only the first failure is reported. Steps 1 to 3 must each pass
        // before the next one appears, while step 4 always passes here, because guardar repeats
        // every check and adds the geofence confirmation.
        when (passo) {
            1 -> {
                if (guia.isBlank()) {
                    erroFormulario(R.string.missing_guide)
                    b.etGuia.requestFocus()
                    return false
                }
                if (veic == null) {
                    erroFormulario(R.string.missing_vehicle)
                    return false
                }
                if (tipo.isBlank()) {
                    erroFormulario(R.string.missing_type)
                    return false
                }
                if (qty <= 0.0) {
                    erroFormulario(R.string.invalid_quantity)
                    b.etQtd.requestFocus()
                    return false
                }
                // A vehicle without a stated capacity skips this limit. For example, a capacity of
                // 10 with a quantity of 12.5 fails here.
                if (cap != null && qty > cap) {
                    erroFormulario(getString(R.string.capacity_exceeded, Formato.numero(cap, 1)))
                    b.etQtd.requestFocus()
                    return false
                }
                // The factory is checked last in step 1, because it can still be filled
                // automatically by the geofence once a fix arrives.
                if (fabricaId == null) {
                    erroFormulario(R.string.missing_factory)
                    return false
                }
                return true
            }
            2 -> {
                if (fotoBase64 == null) {
                    erroFormulario(R.string.missing_photo)
                    return false
                }
                return true
            }
            3 -> {
                if (lat == null || lng == null) {
                    erroFormulario(R.string.missing_gps)
                    return false
                }
                // A fix coarser than the limit from the references blocks step 3. For example,
                // with a limit of 50 m, an accuracy of 65 m is refused until btnAtualizarGps gets
                // a better fix.
                if (precisao > Geo.precisaoMaxima(refs)) {
                    val limite = Geo.formatarMetros(Geo.precisaoMaxima(refs))
                    erroFormulario(getString(R.string.gps_insufficient, limite))
                    return false
                }
                return true
            }
            else -> return true
        }
    }

    /**
     * Sempre lê o cache local primeiro (atualização instantânea); se houver
     * rede, ATUALIZA das referências atuais e guarda. Sem nada no cache e
     * sem rede, avisa e sai do ecrã.
     */
    private fun carregarReferencias() {
        // The cached copy is applied at once, and if a fix already exists the geofence is
        // re-evaluated against it.
        val cache = prefs.lerReferencias()
        if (cache != null) {
            refs = cache
            prepararListas()
            if (lat != null) avaliarGeofence()
        }
        // Offline with a cache: the cache is used and no request is made. Offline without a cache:
        // the form cannot work, so the screen is closed.
        if (!ligado) {
            if (cache == null) {
                avisar(R.string.refs_unavailable)
                findNavController().popBackStack()
            }
            return
        }
        // Captured so that the coroutine knows whether a cached copy was already shown, which
        // decides if a failed refresh must be reported.
        val cacheAnterior = cache

        // Tied to the view lifecycle, so the request is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = RetrofitClient.getApi(requireContext())
                val http = api.referencias()
                val fresh = http.body()
                // Only a successful, non-empty response replaces the cache. A failed one leaves
                // the cached lists in place and says nothing when they exist.
                if (http.isSuccessful && fresh != null) {
                    refs = fresh
                    prefs.guardarReferencias(fresh)
                    prepararListas()
                    if (lat != null) avaliarGeofence()
                } else if (cacheAnterior == null) {
                    avisar(R.string.refs_error)
                }
            } catch (e: Exception) {
                // Also reached when leaving the form cancels the request; the fragment is then gone.
                if (cacheAnterior == null && isAdded) avisar(R.string.refs_error)
            }
        }
    }

    /** Popula as listas a partir das referências; avisa se não há veículos. */
    private fun prepararListas() {
        // Returns early while no references have been applied, leaving the current lists as they
        // are.
        val atuais = refs ?: return
        // Null lists in the response become empty lists, so the dropdowns and Geo calls never
        // receive null from these fields.
        veiculos = atuais.veiculos ?: emptyList()
        fabricas = atuais.fabricas ?: emptyList()
        tipos = atuais.tiposCarga ?: emptyList()
        // Can fire once for the cache and again for the network response, when both have no
        // vehicles.
        if (veiculos.isEmpty()) avisar(R.string.no_vehicles)
        configurarVeiculos()
        configurarTipos()
        configurarFabricas()
        // Puts the name of an already chosen factory back into the dropdown after its adapter has
        // been replaced. An id missing from the new list is left as it is here.
        if (fabricaId != null) {
            fabricas.firstOrNull { it.id == fabricaId }?.let {
                _binding?.actvFabrica?.setText(it.nome, false)
            }
        }
        // Runs after the adapters are in place, because the draft's vehicle, type and factory can
        // only be matched once the lists exist.
        aplicarRascunhoAposRefs()
    }

    private fun configurarVeiculos() {
        val b = _binding ?: return
        // Label format: the matricula, then " · " and the model when it is not blank, then the
        // capacity from Formato.numero followed by " t" in parentheses. aplicarRascunhoAposRefs
        // builds the same label, so the two must stay alike.
        val nomes = veiculos.map { v ->
            buildString {
                append(v.matricula)
                v.modelo?.takeIf { it.isNotBlank() }?.let { append(" · ").append(it) }
                v.capacidadeCargaToneladas?.let {
                    append(" (").append(Formato.numero(it, 1)).append(" t)")
                }
            }
        }
        b.actvVeiculo.setAdapter(
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, nomes),
        )
        // The click position is used as an index into veiculos, because the adapter was built from
        // that list in the same order. An out-of-range position resets veiculoId to 0.
        b.actvVeiculo.setOnItemClickListener { _, _, pos, _ ->
            veiculoId = veiculos.getOrNull(pos)?.id ?: 0L
            atualizarResumo()
        }
    }

    private fun configurarTipos() {
        val b = _binding ?: return
        b.actvTipo.setAdapter(
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, tipos),
        )
        // Picking from the list sets tipoSelecionado. Text typed without a pick leaves it blank,
        // and readers then fall back to the field's text.
        b.actvTipo.setOnItemClickListener { _, _, pos, _ ->
            tipoSelecionado = tipos.getOrNull(pos).orEmpty()
            atualizarResumo()
        }
    }

    /** Dropdown das fábricas, alimentado pelas referências. */
    private fun configurarFabricas() {
        // The adapter labels are factory names only, in the same order as fabricas, so the click
        // position maps back to a FabricaDto.
        val b = _binding ?: return
        b.actvFabrica.setAdapter(
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                fabricas.map { it.nome },
            ),
        )
        // A pick from the list is treated as a manual choice, which recomputes the distance and
        // the need for confirmation.
        b.actvFabrica.setOnItemClickListener { _, _, pos, _ ->
            fabricas.getOrNull(pos)?.let { selecionarFabricaManual(it) }
        }
    }

    // ---------------------------------------------------------------------
    // GPS
    // ---------------------------------------------------------------------

    /** Pede permissão se preciso e depois obtém o fix. */
    private fun pedirGps() {
        // Both permissions are checked, and either one is enough to request a fix without asking
        // again.
        val fina = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val grosseira = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

        if (fina || grosseira) {
            obterGps()
        } else {
            // Both permissions are requested together. The callback in permissaoGps proceeds when
            // at least one is granted.
            permissaoGps.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }

    /**
     * Fix ATUAL (getCurrentLocation). Sem resultado, recorre à última
     * localização conhecida do aparelho. Sem resposta em 20 s, o GPS é
     * mostrado como indisponível — nunca um spinner eterno.
     */
    private fun obterGps() {
        // The view must exist, because the precision label is updated before the request is made.
        val b = _binding ?: return
        val lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Both providers off means no fix can arrive, so the user is told at once instead of
        // waiting for the watchdog.
        val gps = lm?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        val rede = lm?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
        if (!gps && !rede) {
            mostrarGpsIndisponivel(getString(R.string.gps_services_off))
            avisar(R.string.gps_services_off)
            return
        }

        b.tvGpsPrecisao.setText(R.string.gps_waiting)
        b.tvGpsPrecisao.setTextColor(cor(R.color.ink))
        // Cancels any earlier request and watchdog, so that repeated taps on btnAtualizarGps do
        // not leave several timers running against the same label.
        gpsToken?.cancel()
        gpsTimeout?.cancel()
        val novoToken = CancellationTokenSource()
        gpsToken = novoToken
        // Created from the activity on each call. The request is tied only to novoToken, so an
        // earlier request cancelled above cannot deliver into this one.
        val gpsClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // Watchdog independente do token: o estado "a obter" termina no
        // máximo em 20 s.
        gpsTimeout = viewLifecycleOwner.lifecycleScope.launch {
            delay(20_000)
            // A fix delivered after the timeout is still applied by aplicarLocalizacao, because
            // the location request itself is not cancelled here.
            if (isAdded) {
                mostrarGpsIndisponivel(getString(R.string.gps_timeout))
                avisar(R.string.gps_timeout)
            }
        }

        try {
            val pedido = gpsClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY, novoToken.token,
            )
            // A null fix or a failure falls back to the last known location instead of ending the
            // attempt.
            pedido
                .addOnSuccessListener { location ->
                    if (location != null) aplicarLocalizacao(location) else obterUltima(novoToken)
                }
                .addOnFailureListener { obterUltima(novoToken) }
        } catch (e: SecurityException) {
            // Raised when permission is revoked between the check in pedirGps and this call.
            mostrarGpsIndisponivel(getString(R.string.gps_permission_denied))
        } catch (e: Exception) {
            mostrarGpsIndisponivel(getString(R.string.gps_error))
        }
    }

    /** Fallback: última localização conhecida — só se for recente. */
    private fun obterUltima(token: CancellationTokenSource) {
        try {
            // Reached only after the current-fix request gave no location. The age check in
            // aplicarLocalizacao decides whether this older fix can be used.
            LocationServices.getFusedLocationProviderClient(requireActivity())
                .lastLocation
                .addOnSuccessListener { last ->
                    if (last != null) aplicarLocalizacao(last) else {
                        mostrarGpsIndisponivel(getString(R.string.gps_no_signal))
                    }
                }
                .addOnFailureListener {
                    mostrarGpsIndisponivel(getString(R.string.gps_error))
                }
        } catch (e: Exception) {
            mostrarGpsIndisponivel(getString(R.string.gps_error))
        }
    }

    private fun aplicarLocalizacao(localizacao: Location) {
        // The watchdog is cancelled before the binding check, so no timeout message appears even
        // when the fix arrives after the view is gone.
        gpsTimeout?.cancel()
        val b = _binding ?: return
        // Fix com mais de 2 min é recusado.
        val agora = System.currentTimeMillis()
        // Location.time is wall-clock milliseconds, the same clock as currentTimeMillis, so the
        // difference is the age of the fix. A fix that is too old is refused and leaves any
        // earlier accepted fix in lat and lng.
        if (agora - localizacao.time > Geo.IDADE_MAXIMA_POSICAO_MS) {
            mostrarGpsIndisponivel(getString(R.string.gps_no_signal))
            return
        }
        lat = localizacao.latitude
        lng = localizacao.longitude
        // Float accuracy in metres is widened to Double so that it compares directly with
        // Geo.precisaoMaxima.
        precisao = localizacao.accuracy.toDouble()
        // Instante real do fix.
        capturaEm = Formato.iso(Date(localizacao.time))

        // The map is reloaded for every accepted fix, even one that is too imprecise to save.
        atualizarMapa(localizacao.latitude, localizacao.longitude)

        val maxima = Geo.precisaoMaxima(refs)
        // A weak fix is shown in amber but kept. validarPasso and guardar are what block it.
        if (precisao > maxima) {
            b.tvGpsPrecisao.text = getString(R.string.gps_weak)
            b.tvGpsPrecisao.setTextColor(cor(R.color.amber))
        } else {
            b.tvGpsPrecisao.text = getString(R.string.gps_ok, Geo.formatarMetros(precisao))
            b.tvGpsPrecisao.setTextColor(cor(R.color.green))
        }

        // Re-runs factory detection with the new position, which may pre-select a factory or show
        // the outside-radius confirmation.
        avaliarGeofence()
    }

    private fun mostrarGpsIndisponivel(mensagem: String) {
        // Ends the watchdog, so a failure reported early does not produce a second timeout message
        // 20 s later.
        gpsTimeout?.cancel()
        val b = _binding ?: return
        b.tvGpsPrecisao.setText(R.string.gps_unavailable)
        b.tvGpsPrecisao.setTextColor(cor(R.color.amber))
        // The full reason goes into contentDescription and the fallback text, while the visible
        // label stays a short generic message.
        b.tvGpsPrecisao.contentDescription = mensagem
        b.tvMapaFallback.visibility = View.VISIBLE
        // The fallback view replaces the map area. It is hidden again in atualizarMapa when a
        // later fix is applied.
        b.tvMapaFallback.text = mensagem
    }

    /** Mostra a posição num mini-mapa embebido. */
    private fun atualizarMapa(latitude: Double, longitude: Double) {
        val b = _binding ?: return
        // The map page is an iframe inside inline HTML, and the settings are applied on every call
        // before loading.
        b.mapLocalizacao.settings.javaScriptEnabled = true
        b.mapLocalizacao.settings.domStorageEnabled = true
        b.mapLocalizacao.settings.loadWithOverviewMode = true
        b.mapLocalizacao.settings.useWideViewPort = true
        b.mapLocalizacao.webViewClient = MapaWebViewClient(b, this)
        b.tvMapaFallback.visibility = View.GONE

        // Coordinates are interpolated as Double.toString, which always uses a dot as the decimal
        // separator, so the query reads as "lat,lng". z=17 sets the zoom level.
        val url = "https://www.google.com/maps?q=$latitude,$longitude&z=17&output=embed"
        val html = """
            <!DOCTYPE html><html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0"/>
            <style>html,body{margin:0;padding:0;height:100%;background:#f1f5f9}iframe{border:0;width:100%;height:100%}</style>
            </head><body>
            <iframe src="$url" allowfullscreen loading="lazy" referrerpolicy="no-referrer-when-downgrade"></iframe>
            </body></html>
        """.trimIndent()
        // Loading with an https base URL gives the inline page that origin instead of a blank one
        // when the iframe is loaded.
        b.mapLocalizacao.loadDataWithBaseURL("https://www.google.com/", html, "text/html", "UTF-8", null)
    }

    // ---------------------------------------------------------------------
    // Geofence
    // ---------------------------------------------------------------------

    /**
     * Resultado do GPS: dentro do raio, a fábrica mais próxima é
     * pré-selecionada; fora, o motorista pode escolher uma fábrica cadastrada
     * e confirma a captura fora do raio.
     */
    private fun avaliarGeofence() {
        // This method and aplicarSelecaoManual both write the geofence header, and the one called
        // last decides what is shown.
        val b = _binding ?: return
        val la = lat
        val lo = lng
        val r = refs
        // Without a fix or references, the header only shows the waiting state.
        if (la == null || lo == null || r == null) {
            val nome = getString(R.string.factory_detecting)
            val info = getString(R.string.factory_detecting_info)
            val estado = getString(R.string.geofence_waiting)
            atualizarGeo(nome, info, estado, R.color.amber)
            return
        }

        // Checked on the parsed list, while the comparison below takes the raw list from the
        // references.
        if (fabricas.isEmpty()) {
            mostrarAvisoFabrica(getString(R.string.factory_none))
            val nome = getString(R.string.factory_detecting)
            val info = getString(R.string.factory_none)
            val estado = getString(R.string.geofence_waiting)
            atualizarGeo(nome, info, estado, R.color.amber)
            return
        }

        val resultado = Geo.fabricaMaisProxima(r.fabricas, la, lo)
        // A null result means no factory could be compared, which the message ties to missing
        // coordinates. The header stays in the waiting state.
        if (resultado == null) {
            mostrarAvisoFabrica(getString(R.string.factory_cannot_compare))
            val nome = getString(R.string.factory_detecting)
            val info = getString(R.string.factory_cannot_compare)
            val estado = getString(R.string.geofence_waiting)
            atualizarGeo(nome, info, estado, R.color.amber)
            return
        }

        if (resultado.dentro) {
            // Dentro: pré-seleciona a fábrica detetada se nenhuma foi escolhida.
            if (fabricaId == null) {
                fabricaId = resultado.fabrica.id
                fabricaNome = resultado.fabrica.nome
                binding.actvFabrica.setText(resultado.fabrica.nome, false)
            }
            b.actvFabrica.isEnabled = true
            b.wrapFabricaManual.visibility = View.VISIBLE
            // Runs before the header update below, so in this branch the header ends up describing
            // the detected factory even if a different one is selected, while tvFabricaInfo and
            // the confirmation follow the selection.
            aplicarSelecaoManual()
            definirPillAutomatica(true)
            esconderAvisoFabrica()
            // Header de localização segura (verde).
            val nome = resultado.fabrica.nome
            val info = getString(R.string.factory_gps_detect,
                Math.round(resultado.distancia), resultado.raio)
            val estado = getString(R.string.geofence_inside)
            atualizarGeo(nome, info, estado, R.color.green)
            atualizarResumo()
            return
        }

        // Fora: seleção continua disponível SEM bloquear a navegação.
        b.actvFabrica.isEnabled = true
        // Outside the radius, the nearest factory is still proposed when none is chosen.
        // aplicarSelecaoManual then computes the outside flag and shows the confirmation.
        if (fabricaId == null) selecionarFabricaManual(resultado.fabrica)
        b.wrapFabricaManual.visibility = View.VISIBLE
        definirPillAutomatica(false)
        val dist = Math.round(resultado.distancia)
        mostrarAvisoFabrica(getString(R.string.factory_outside,
            resultado.fabrica.nome, dist, resultado.raio))
        // Header de aviso (amber) com distância e raio.
        val nome = resultado.fabrica.nome
        val info = getString(R.string.factory_outside_short, dist, resultado.raio)
        val estado = getString(R.string.geofence_outside)
        atualizarGeo(nome, info, estado, R.color.amber)
        // Called last in this branch, so the header reflects the selected factory's own distance,
        // which can be inside even when the nearest-factory check was outside.
        aplicarSelecaoManual()
    }

    /** Atualiza o header do card de geolocalização e a chip de estado. */
    private fun atualizarGeo(nome: String, info: String, estado: String, corEstado: Int) {
        // The chip background is picked from the colour id. Only green and red have their own
        // drawables, and any other id gets the amber chip.
        val b = _binding ?: return
        b.tvGeoFabrica.text = nome
        b.tvGeoInfo.text = info
        b.tvGeoEstado.text = estado
        b.tvGeoEstado.setTextColor(cor(corEstado))
        b.tvGeoEstado.setBackgroundResource(
            when (corEstado) {
                R.color.green -> R.drawable.bg_chip_green
                R.color.red -> R.drawable.bg_chip_red
                else -> R.drawable.bg_chip_amber
            },
        )
    }

    /** Preserva a seleção manual e recalcula a confirmação sem qualquer lock. */
    private fun selecionarFabricaManual(fabrica: FabricaDto) {
        // Name and id are set together, so the summary and the saved entity always carry the same
        // factory.
        fabricaId = fabrica.id
        fabricaNome = fabrica.nome
        _binding?.actvFabrica?.setText(fabrica.nome, false)
        aplicarSelecaoManual()
        atualizarResumo()
    }

    /**
     * Aplica a escolha manual apenas como registo de presença. Quando a
     * comparação não existe porque o cadastro não trouxe coordenadas, não há
     * "fora do raio" inventado e nenhuma confirmação extra é exigida.
     */
    private fun aplicarSelecaoManual() {
        val b = _binding ?: return
        // A null fabricaId, or one not present in the current list, clears the whole selection and
        // the confirmation state.
        val f = fabricas.firstOrNull { it.id == fabricaId } ?: run {
            fabricaId = null
            fabricaNome = ""
            foraGeofence = false
            b.tvFabricaNome.setText(R.string.factory_select)
            b.tvFabricaInfo.setText(R.string.factory_required)
            val nome = getString(R.string.factory_select)
            val info = getString(R.string.factory_required)
            val estado = getString(R.string.geofence_waiting)
            atualizarGeo(nome, info, estado, R.color.amber)
            b.wrapConfirm.visibility = View.GONE
            // Unchecking here means that a later outside-radius selection needs a fresh
            // confirmation.
            b.cbConfirmar.isChecked = false
            atualizarResumo()
            return
        }
        b.tvFabricaNome.text = f.nome
        // Sem raio no cadastro, usa 500 m.
        val raio = (f.raioGeofenceMetros ?: Geo.RAIO_PADRAO.toInt()).coerceAtLeast(1)
        val la = lat
        val lo = lng
        val fla = f.latitude
        val flo = f.longitude
        // Without either position, foraGeofence stays false, so no confirmation is requested and
        // saving depends on the other checks only.
        if (la == null || lo == null || fla == null || flo == null) {
            foraGeofence = false
            b.tvFabricaInfo.setText(R.string.factory_no_location)
            val nome = f.nome
            val info = getString(R.string.factory_no_location)
            val estado = getString(R.string.geofence_waiting)
            atualizarGeo(nome, info, estado, R.color.amber)
            b.wrapConfirm.visibility = View.GONE
            atualizarResumo()
            return
        }
        // Great-circle distance in metres between the fix and the factory.
        val distancia = Geo.haversine(la, lo, fla, flo)
        // Strictly greater: exactly on the radius counts as inside. For example, 620 m against a
        // 500 m radius is outside and shows wrapConfirm, while 480 m is inside.
        foraGeofence = distancia > raio
        b.tvFabricaInfo.text = if (foraGeofence)
            getString(R.string.factory_outside_short, Math.round(distancia), raio)
        else
            getString(R.string.factory_inside, Math.round(distancia), raio)
        val nome = f.nome
        val info = b.tvFabricaInfo.text.toString()
        val estado = getString(if (foraGeofence) R.string.geofence_outside else R.string.geofence_inside)
        val corEstado = if (foraGeofence) R.color.amber else R.color.green
        atualizarGeo(nome, info, estado, corEstado)
        b.wrapConfirm.visibility = if (foraGeofence) View.VISIBLE else View.GONE
        // Moving back inside clears any earlier confirmation, so it cannot be carried over to a
        // later outside position.
        if (!foraGeofence) b.cbConfirmar.isChecked = false
        atualizarResumo()
    }

    /** Altera a pill do topo: verde+lock (automático) ↔ amber+pin (manual). */
    private fun definirPillAutomatica(automatica: Boolean) {
        val b = _binding ?: return
        // Green with the lock icon for a factory detected inside the radius, amber with the pin
        // for an outside or manual result.
        if (automatica) {
            b.pillFabrica.setBackgroundResource(R.drawable.bg_lock_pill)
            b.ivPillFabrica.setImageResource(R.drawable.ic_lock)
            b.ivPillFabrica.imageTintList =
                ColorStateList.valueOf(cor(R.color.green))
            b.tvPillFabrica.setText(R.string.factory_auto_pill)
            b.tvPillFabrica.setTextColor(cor(R.color.green))
        } else {
            b.pillFabrica.setBackgroundResource(R.drawable.bg_lock_pill_manual)
            b.ivPillFabrica.setImageResource(R.drawable.ic_pin)
            b.ivPillFabrica.imageTintList =
                ColorStateList.valueOf(cor(R.color.amber))
            b.tvPillFabrica.setText(R.string.factory_gps_pill)
            b.tvPillFabrica.setTextColor(cor(R.color.amber))
        }
    }

    private fun mostrarAvisoFabrica(texto: String) {
        val b = _binding ?: return
        // The same text is written to two places, the factory panel and the location panel, so the
        // warning is visible on both steps.
        b.tvAvisoFabrica.text = texto
        b.avisoFabrica.visibility = View.VISIBLE
        b.tvAvisoGeo.text = texto
        b.avisoGeo.visibility = View.VISIBLE
    }

    private fun esconderAvisoFabrica() {
        // Hides both warnings together, mirroring mostrarAvisoFabrica.
        val b = _binding ?: return
        b.avisoFabrica.visibility = View.GONE
        b.avisoGeo.visibility = View.GONE
    }

    // ---------------------------------------------------------------------
    // Foto
    // ---------------------------------------------------------------------

    /** Abre a CameraActivity para tirar a foto. */
    private fun abrirCamera() {
        val intent = Intent(requireContext(), CameraActivity::class.java)
        // If launching fails, the user is told and any current photo is kept.
        try { resultadoFoto.launch(intent) } catch (e: Exception) {
            avisar(R.string.camera_gallery_unavailable)
        }
    }

    /**
     * Mostra a foto aprovada (dimensões medidas pela CameraActivity) e animation "pop" 94%→100%.
     */
    private fun atualizarFoto() {
        val b = _binding ?: return
        val base64 = fotoBase64
        // The null branch restores the empty state and the prompt. No path in this file sets the
        // photo back to null.
        if (base64 == null) {
            b.imgFoto.visibility = View.GONE
            b.imgFoto.setImageDrawable(null)
            b.wrapFotoVazia.visibility = View.VISIBLE
            b.tvFotoStatus.setText(R.string.photo_required)
            b.tvFotoStatus.setTextColor(cor(R.color.muted))
            b.tvFotoBotao.setText(R.string.photo_button)
            atualizarResumo()
            return
        }
        // If the image cannot be decoded, the view keeps whatever it showed before, but the photo
        // still counts as attached and the status turns green.
        val bmp = Imagem.deBase64(base64)
        if (bmp != null) {
            val eraVisivel = b.imgFoto.visibility == View.VISIBLE
            b.imgFoto.setImageBitmap(bmp)
            b.imgFoto.visibility = View.VISIBLE
            b.wrapFotoVazia.visibility = View.GONE
            // The pop animation runs only the first time the image becomes visible, not when a
            // photo is replaced.
            if (!eraVisivel) Animacoes.pop(b.imgFoto, 0.94f)
        }
        b.tvFotoStatus.text = getString(R.string.photo_ready, fotoLargura, fotoAltura)
        b.tvFotoStatus.setTextColor(cor(R.color.green))
        b.tvFotoBotao.setText(R.string.photo_replace)
        atualizarResumo()
    }

    private fun atualizarResumo() {
        // Called from many listeners, so it only reads the current state and never changes it.
        val b = _binding ?: return
        val guide = b.etGuia.text?.toString()?.trim()
        b.tvResumoGuia.text = guide.ouNaoDisponivel()
        val factory = fabricaNome.takeIf { it.isNotBlank() }
        b.tvResumoFabrica.text = factory ?: getString(R.string.not_available)
        // Prefers the matricula of the selected vehicle and falls back to typed text, then to
        // not-available.
        val vehicle = veiculos.firstOrNull { it.id == veiculoId }
            ?.matricula
            ?: b.actvVeiculo.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)
        b.tvResumoVeiculo.text = vehicle
        val type = tipoSelecionado.ifBlank {
            b.actvTipo.text?.toString()?.trim().orEmpty()
        }
        b.tvResumoTipo.text = type.ouNaoDisponivel()
        // Parsed the same way as in validarPasso, so the summary shows not-available exactly when
        // the quantity would fail validation.
        val quantity = b.etQtd.text?.toString()?.trim()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
        b.tvResumoQtd.text = if (quantity > 0.0) {
            getString(R.string.quantity_value, Formato.numero(quantity, 1))
        } else {
            getString(R.string.not_available)
        }
        if (fotoBase64 != null) {
            b.tvResumoFoto.setText(R.string.summary_photo_attached)
            b.tvResumoFoto.setTextColor(cor(R.color.green))
        } else {
            b.tvResumoFoto.setText(R.string.summary_photo_missing)
            b.tvResumoFoto.setTextColor(cor(R.color.amber))
        }
    }

    /**
     * Blank or null values become the localized not-available text.
     */
    private fun String?.ouNaoDisponivel(): String =
        if (isNullOrBlank()) getString(R.string.not_available) else this

    // ---------------------------------------------------------------------
    // Guardar
    // ---------------------------------------------------------------------

    private fun guardar() {
        // Guards against double taps, together with the disabled button. The finally block below
        // always resets the button; the flag is reset only on failure, so the onPause that follows
        // a successful save (the pop runs after this) writes no draft again.
        if (aGuardar) return
        // The fields are read once up front, so every check below works on one consistent
        // snapshot.
        val b = _binding ?: return
        val guia = b.etGuia.text?.toString()?.trim().orEmpty()
        val qty = b.etQtd.text?.toString()?.trim()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
        val tipo = tipoSelecionado.ifBlank { b.actvTipo.text?.toString()?.trim().orEmpty() }
        val vehicle = veiculos.firstOrNull { it.id == veiculoId }
        val la = lat
        val lo = lng
        val precisaoAtual = precisao
        val precisaoMaxima = Geo.precisaoMaxima(refs)

        limparErroFormulario()

        // These checks repeat step 1 to 3 validation, because the state may have changed after a
        // step was passed, for example through a new, weaker fix.
        if (guia.isBlank()) { erroFormulario(R.string.missing_guide); b.etGuia.requestFocus(); return }
        if (vehicle == null) { erroFormulario(R.string.missing_vehicle); return }
        if (tipo.isBlank()) { erroFormulario(R.string.missing_type); return }
        if (qty <= 0.0) { erroFormulario(R.string.invalid_quantity); b.etQtd.requestFocus(); return }

        val cap = vehicle.capacidadeCargaToneladas
        if (cap != null && qty > cap) {
            erroFormulario(getString(R.string.capacity_exceeded, Formato.numero(cap, 1)))
            b.etQtd.requestFocus()
            return
        }

        if (fotoBase64 == null) { erroFormulario(R.string.missing_photo); return }
        if (la == null || lo == null) {
            erroFormulario(R.string.missing_gps)
            return
        }
        if (precisaoAtual > precisaoMaxima) {
            erroFormulario(getString(R.string.gps_insufficient, Geo.formatarMetros(precisaoMaxima)))
            return
        }
        if (fabricaId == null) {
            erroFormulario(R.string.missing_factory)
            return
        }
        // The only check done solely at save time. An outside-radius capture needs the checkbox.
        if (foraGeofence && !b.cbConfirmar.isChecked) {
            erroFormulario(R.string.confirm_required)
            return
        }

        aGuardar = true
        b.btnGuardar.isEnabled = false
        b.progressoNovo.visibility = View.VISIBLE
        // Always false when the fix is inside the radius, even if the box was left checked.
        val confirmado = foraGeofence && b.cbConfirmar.isChecked

        // O registo vai para a fila local; o SyncWorker envia-o quando houver rede.
        val entidade = FilaEntity(
            uuidLocal = UUID.randomUUID().toString(),
            motoristaId = prefs.userId,
            guiaNumero = guia,
            tipoCarga = tipo,
            quantidadeToneladas = qty,
            fabricaId = fabricaId,
            fabricaNome = fabricaNome.takeIf { it.isNotBlank() },
            veiculoId = vehicle.id,
            veiculoMatricula = vehicle.matricula,
            latitude = la,
            longitude = lo,
            precisaoMetros = precisaoAtual,
            fotoBase64 = fotoBase64!!,
            dataHoraInicio = capturaEm ?: Formato.agoraIso(),
            confirmarForaGeofence = confirmado,
        )
        // Scoped to the view lifecycle, so leaving the screen while saving cancels the coroutine,
        // and the catch block then resets aGuardar.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val dao = AppDb.get(requireContext()).filaDao()
                // Mede a duração da gravação local.
                val t0 = System.nanoTime()
                // The duration covers only the insert, so it is known only afterwards. It is
                // written by a second call that passes a copy of the same entity, which keeps the
                // same uuidLocal.
                dao.inserir(entidade)
                // Nanoseconds are converted to whole milliseconds with integer division, for
                // example 3,400,000 ns becomes 3 ms.
                val duracaoMs = (System.nanoTime() - t0) / 1_000_000L
                dao.atualizar(entidade.copy(tempoGravacaoLocalMs = duracaoMs))
                // The work request is enqueued only after both writes, so the worker finds the row
                // with its duration already set.
                agendarSincronizacao()
                // Limpa o rascunho e abre o ecrã de sucesso.
                prefs.guardarRascunhoNovo(null)
                // The activity is captured before popBackStack, because requireActivity can fail
                // once the fragment is gone.
                val act = requireActivity()
                val intent = Intent(act, SuccessActivity::class.java)
                    .putExtra("codigo", guia)
                    .putExtra("data",
                        Formato.dataHora(entidade.dataHoraInicio))
                // Pops this screen first and then starts SuccessActivity on the captured activity.
                findNavController().popBackStack()
                act.startActivity(intent)
            } catch (e: Exception) {
                // Only failures clear the flag, so a failed save can be retried and drafts are
                // written again on pause.
                aGuardar = false
                avisar(R.string.save_failed)
            } finally {
                // The button and progress indicator are reset only if the view still exists.
                _binding?.let {
                    it.btnGuardar.isEnabled = true
                    it.progressoNovo.visibility = View.GONE
                }
            }
        }
    }

    /** Agenda o envio da fila pelo SyncWorker quando houver rede. */
    private fun agendarSincronizacao() {
        // The application context is used so that the work request does not hold on to this
        // fragment's context.
        val contexto = requireContext().applicationContext
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Each save enqueues a new, unnamed one-time request, so several can be pending at once.
        // Each waits for a connected network.
        val pedido = OneTimeWorkRequest.Builder(SyncWorker::class.java)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(contexto).enqueue(pedido)
    }

    /**
     * Guarda o estado do formulário no dispositivo (SharedPreferences) para
     * sobreviver a fecho inesperado. A foto NÃO é guardada (base64 é grande
     * demais) — o motorista recaptura se sair.
     */
    private fun guardarRascunho() {
        val b = _binding ?: return
        // No draft is written without a logged-in user id above 0.
        if (prefs.userId <= 0) return

        val guia = b.etGuia.text?.toString()?.trim().orEmpty()
        // The raw quantity text is stored as typed, with the comma kept, so the restore shows
        // exactly what was entered.
        val quantidade = b.etQtd.text?.toString()?.trim().orEmpty()
        val tipo = tipoSelecionado.ifBlank { b.actvTipo.text?.toString()?.trim().orEmpty() }

        val rascunho = RascunhoNovo(
            guia = guia,
            quantidade = quantidade,
            tipo = tipo,
            veiculoId = veiculoId,
            fabricaId = fabricaId,
            passo = passo,
        )
        // Serialized with Gson. Passing null to the same Prefs method is how guardar clears it.
        prefs.guardarRascunhoNovo(gsonRascunho.toJson(rascunho))
    }

    /** Restaura o rascunho anterior guardado no dispositivo. */
    private fun restaurarRascunho() {
        // Runs at most once per fragment instance.
        if (rascunhoRestaurado) return
        val json = prefs.lerRascunhoNovo() ?: return
        // A draft that is not valid JSON is ignored, and restoring is skipped.
        val rascunho = try {
            gsonRascunho.fromJson(json, RascunhoNovo::class.java)
        } catch (_: Exception) { null } ?: return
        // The flag is set before the binding check, so a restore attempted without a view is not
        // retried.
        rascunhoRestaurado = true

        // Restaura os campos.
        val b = _binding ?: return
        // The guide and quantity fields are filled only when empty, so text already present is not
        // overwritten.
        if (b.etGuia.text.isNullOrBlank() && rascunho.guia.isNotBlank()) {
            b.etGuia.setText(rascunho.guia)
        }
        if (b.etQtd.text.isNullOrBlank() && rascunho.quantidade.isNotBlank()) {
            b.etQtd.setText(rascunho.quantidade)
        }
        if (rascunho.tipo.isNotBlank()) {
            tipoSelecionado = rascunho.tipo
            b.actvTipo.setText(rascunho.tipo, false)
        }
        // Only the ids are set here. The dropdown texts are set in aplicarRascunhoAposRefs once
        // the lists exist.
        if (rascunho.veiculoId > 0L) { veiculoId = rascunho.veiculoId }
        if (rascunho.fabricaId != null) { fabricaId = rascunho.fabricaId }
        // A step outside 1..4 is ignored and the form stays on step 1.
        if (rascunho.passo in 1..4) { mostrarPasso(rascunho.passo, animar = false) }
    }

    /**
     * Completa a restauração DEPOIS que as referências (listas) chegam,
     * porque os dropdowns precisam das opções antes de definir o texto.
     * É chamado no final de prepararListas().
     */
    private fun aplicarRascunhoAposRefs() {
        // Reads the draft again on its own, independent of rascunhoRestaurado, so it applies each
        // time references arrive.
        val json = prefs.lerRascunhoNovo() ?: return
        val rascunho = try {
            gsonRascunho.fromJson(json, RascunhoNovo::class.java)
        } catch (_: Exception) { null } ?: return
        val b = _binding ?: return

        if (rascunho.veiculoId > 0L) {
            // A vehicle id that is not in the current list is left unmatched, and veiculoId keeps
            // the restored value.
            veiculos.firstOrNull { it.id == rascunho.veiculoId }?.let { v ->
                veiculoId = v.id
                // The label is built the same way as in configurarVeiculos, so the field shows the
                // same text as a dropdown entry.
                b.actvVeiculo.setText(
                    buildString {
                        append(v.matricula)
                        v.modelo?.takeIf { it.isNotBlank() }?.let { s -> append(" · ").append(s) }
                        v.capacidadeCargaToneladas?.let { s ->
                            append(" (").append(Formato.numero(s, 1)).append(" t)")
                        }
                    },
                    false,
                )
            }
        }
        // A type that is not in the reference list is not reapplied here, while restaurarRascunho
        // accepts any non-blank type.
        if (rascunho.tipo.isNotBlank() && rascunho.tipo in tipos) {
            tipoSelecionado = rascunho.tipo
            b.actvTipo.setText(rascunho.tipo, false)
        }
        // Sets the name too, which restaurarRascunho cannot do before the factory list exists.
        if (rascunho.fabricaId != null) {
            fabricas.firstOrNull { it.id == rascunho.fabricaId }?.let { f ->
                fabricaId = f.id
                fabricaNome = f.nome
                b.actvFabrica.setText(f.nome, false)
            }
        }
        atualizarResumo()
    }

    /** Observa o estado de ligação enquanto o ecrã está visível. */
    private fun observarLigacao() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs coletarEstadoLigacao while the view lifecycle is at least STARTED, cancelling
            // it below that state and starting it again on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                coletarEstadoLigacao()
            }
        }
    }

    private fun avisar(@StringRes texto: Int) = avisar(getString(texto))
    private fun avisar(texto: String) {
        // Needs an attached context, so it is only called where the fragment is still added, as
        // the isAdded checks before it show.
        Toast.makeText(requireContext(), texto, Toast.LENGTH_LONG).show()
    }

    private fun erroFormulario(@StringRes texto: Int) = erroFormulario(getString(texto))
    private fun erroFormulario(texto: String) {
        val b = _binding ?: return
        // The form error title and the message are joined with ": " into a single line.
        b.tvErroFormulario.text = getString(R.string.form_error_title) + ": " + texto
        b.tvErroFormulario.visibility = View.VISIBLE
        // The shake animation runs on every call, even when the same message repeats.
        Animacoes.tremer(b.tvErroFormulario)
    }
    private fun limparErroFormulario() {
        val b = _binding ?: return
        b.tvErroFormulario.visibility = View.GONE
        b.tvErroFormulario.text = null
    }
    /**
     * Resolves a colour resource with the attached context, so it must not be called after the
     * fragment is detached.
     */
    private fun cor(@ColorRes id: Int): Int = ContextCompat.getColor(requireContext(), id)

    override fun onPause() {
        // Durante a gravação não guarda rascunho.
        if (!aGuardar) guardarRascunho()
        // The draft is written before super.onPause, while the binding still exists.
        super.onPause()
    }

    override fun onDestroyView() {
        // The location request and the watchdog are cancelled before the binding is cleared, so
        // neither one calls back into a destroyed view.
        gpsToken?.cancel()
        gpsToken = null
        gpsTimeout?.cancel()
        gpsTimeout = null
        super.onDestroyView()
        // Cleared after super.onDestroyView, matching the usual view binding pattern for
        // fragments. Every path that uses _binding checks it for null after this.
        _binding = null
    }
}
