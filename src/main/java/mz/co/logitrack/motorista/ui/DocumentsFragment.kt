/*
 * Shows the signed-in user's queued documents in a two-column grid, fed by a database flow from
 * filaDao that is collected only while the view is at least STARTED. Each new list goes through
 * atualizarEcra, which updates the adapter and switches between the spinner, the empty message and
 * the grid using primeiraCarga. The adapter is given carregarMiniatura to load thumbnails and
 * abrir to handle taps. The binding lives from onViewCreated until onDestroyView.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.DocumentoResumo
import mz.co.logitrack.motorista.databinding.FragmentDocumentsBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Imagem
import mz.co.logitrack.motorista.util.Prefs

class DocumentsFragment : Fragment(R.layout.fragment_documents) {

    /**
     * Null outside the view's lifetime; the binding getter throws then, so code that can run late
     * reads _binding instead.
     */
    private var _binding: FragmentDocumentsBinding? = null
    private val binding get() = _binding!!
    private lateinit var prefs: Prefs
    private lateinit var adapter: DocumentoAdapter
    /**
     * Stays true until the first list arrives (or no user is found), so the spinner shows and an
     * empty first result is not reported as "no documents".
     */
    private var primeiraCarga = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentDocumentsBinding.bind(view)
        prefs = Prefs(requireContext())

        // Passing the view lifecycle scope means coroutines the adapter starts are cancelled along
        // with the view.
        adapter = DocumentoAdapter(
            viewLifecycleOwner.lifecycleScope,
            ::carregarMiniatura,
            ::abrir,
        )

        binding.recyclerDocumentos.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerDocumentos.adapter = adapter
        binding.btnSync.setOnClickListener {
            startActivity(Intent(requireContext(), SyncActivity::class.java))
        }
        binding.btnNovoDocumento.setOnClickListener {
            findNavController().navigate(R.id.novoFragment)
        }

        observarDocumentos()
        Animacoes.cascata(requireView() as ViewGroup, 50L, 70L)
        Animacoes.pressionar(binding.btnSync, binding.btnNovoDocumento)
    }

    private fun observarDocumentos() {
        val userId = prefs.userId
        // With no valid user id the query is skipped, and primeiraCarga is cleared first so
        // atualizarEcra shows the empty message rather than the spinner.
        if (userId <= 0L) {
            primeiraCarga = false
            atualizarEcra(emptyList())
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled on STOPPED;
            // collectLatest drops an unfinished handler when a newer list arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppDb.get(requireContext()).filaDao().documentos(userId).collectLatest { lista ->
                    primeiraCarga = false
                    atualizarEcra(lista)
                }
            }
        }
    }

    fun atualizarEcra(lista: List<DocumentoResumo>) {
        // A View pode já ter sido destruída quando chega uma nova lista.
        val b = _binding ?: return
        adapter.submitList(lista)
        // For example, once loaded with an empty list the spinner and grid are GONE and the empty
        // message is VISIBLE; with three items only the grid is VISIBLE.
        b.progressoDocumentos.visibility = if (primeiraCarga) View.VISIBLE else View.GONE
        b.emptyDocumentos.visibility =
            if (lista.isEmpty() && !primeiraCarga) View.VISIBLE else View.GONE
        b.recyclerDocumentos.visibility =
            if (lista.isEmpty() && !primeiraCarga) View.GONE else View.VISIBLE
        b.tvContagem.text = resources.getQuantityString(
            R.plurals.documents_count,
            lista.size,
            lista.size,
        )
    }

    /**
     * The application context is taken before the IO switch, so the lookup holds no fragment
     * context; requireContext still throws if the fragment is already detached. A missing row
     * passes a null photo to the decoder.
     */
    suspend fun carregarMiniatura(uuidLocal: String): Bitmap? {
        val context = requireContext().applicationContext
        return withContext(Dispatchers.IO) {
            val entidade = AppDb.get(context).filaDao().porUuid(uuidLocal, prefs.userId)
            Imagem.deBase64Miniatura(entidade?.fotoBase64)
        }
    }

    fun abrir(item: DocumentoResumo) {
        // Items already linked to a carregamento open the detail screen and return, so only
        // local-only items reach the photo dialog.
        item.carregamentoId?.let { id ->
            startActivity(Intent(requireContext(), DetailActivity::class.java).putExtra("carregamento_id", id))
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val imagem = carregarMiniatura(item.uuidLocal)
            if (imagem == null) {
                Toast.makeText(requireContext(), R.string.documents_photo_missing, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Converts 18dp to pixels, e.g. density 2.0 gives 36 px of padding on each side.
            val margem = (18 * resources.displayMetrics.density).toInt()
            val preview = ImageView(requireContext()).apply {
                setImageBitmap(imagem)
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            val container = FrameLayout(requireContext()).apply {
                setPadding(margem, margem, margem, margem)
                addView(preview, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(item.guiaNumero)
                .setMessage(getString(R.string.documents_local_detail, Formato.dataHora(item.criadoEm), item.tipoCarga))
                .setView(container)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the RecyclerView releases it
        // and its view holders with the view.
        binding.recyclerDocumentos.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
