/*
 * Binds DocumentoResumo rows into item views and loads each row's thumbnail once in the
 * background. onBindViewHolder fills the texts and picks the status chip from estado, then runs
 * the thumbnail path: it checks the shared cache, marks the uuid in aCarregar, and launches
 * carregarMiniatura on the given scope. On success it stores the bitmap in the cache. It draws the
 * bitmap only if the ImageView tag still holds that uuid. Diff matches rows by uuidLocal and
 * compares their contents by equality.
 */
package mz.co.logitrack.motorista.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.DocumentoResumo
import mz.co.logitrack.motorista.databinding.ItemDocumentoBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato

/**
 * Adaptador da lista de documentos. Cada item mostra a guia, a fábrica, a data, o estado
 * de sincronização e uma miniatura. As miniaturas são carregadas em segundo plano e
 * guardadas numa cache ([LruCache]). Tocar num item abre-o.
 */
class DocumentoAdapter(
    private val scope: CoroutineScope,
    private val carregarMiniatura: suspend (String) -> Bitmap?,
    private val aoAbrir: (DocumentoResumo) -> Unit,
) : ListAdapter<DocumentoResumo, DocumentoAdapter.VH>(Diff()) {

    /**
     * Sized in kilobytes through sizeOf, so this holds up to 14336 KB of bitmaps.
     */
    private val cache = object : LruCache<String, Bitmap>(14336) {
        // Weight is in whole kilobytes; a 200x200 ARGB_8888 bitmap (160000 bytes) counts as 156.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }
    /**
     * Holds uuids with a load in flight; a repeated bind of the same uuid finds add returning
     * false and starts no second load.
     */
    private val aCarregar = HashSet<String>()

    class VH(val b: ItemDocumentoBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return VH(ItemDocumentoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val doc = getItem(position)
        val b = holder.b
        val ctx: Context = b.root.context

        b.tvGuia.text = doc.guiaNumero
        // A null or blank factory name falls back to the string resource.
        b.tvFabrica.text = doc.fabricaNome?.takeIf { it.isNotBlank() }
            ?: ctx.getString(R.string.factory_origin)
        b.tvData.text = Formato.dataHora(doc.criadoEm)

        // Uppercasing makes "sincronizado" match too; any other value, unknown ones included,
        // shows the amber pending chip.
        when (doc.estado.uppercase()) {
            "SINCRONIZADO" -> {
                b.tvEstado.setBackgroundResource(R.drawable.bg_chip_green)
                b.tvEstado.setTextColor(ContextCompat.getColor(ctx, R.color.green_dark))
                b.tvEstado.text = ctx.getString(R.string.documents_status_synced)
            }
            "REJEITADO" -> {
                b.tvEstado.setBackgroundResource(R.drawable.bg_chip_red)
                b.tvEstado.setTextColor(ContextCompat.getColor(ctx, R.color.red))
                b.tvEstado.text = ctx.getString(R.string.documents_status_rejected)
            }
            else -> {
                b.tvEstado.setBackgroundResource(R.drawable.bg_chip_amber)
                b.tvEstado.setTextColor(ContextCompat.getColor(ctx, R.color.amber))
                b.tvEstado.text = ctx.getString(R.string.documents_status_pending)
            }
        }

        // Miniatura: reutiliza a da cache, senão carrega em segundo plano (uma vez por item).
        b.ivFoto.tag = doc.uuidLocal
        // A recycled holder may still show another row's bitmap, so it is cleared and the
        // placeholder is shown before the lookup.
        b.ivFoto.setImageDrawable(null)
        b.ivPlaceholder.visibility = View.VISIBLE
        val emCache = cache.get(doc.uuidLocal)
        if (emCache != null) {
            mostrar(b, emCache)
        } else if (aCarregar.add(doc.uuidLocal)) {
            scope.launch {
                val bmp = carregarMiniatura(doc.uuidLocal)
                // The uuid is removed even when the result is null, so a failed load can run again
                // on a later bind.
                aCarregar.remove(doc.uuidLocal)
                if (bmp != null) {
                    // The bitmap is cached even if the holder has since moved to another row, so
                    // that row's next bind hits the cache.
                    cache.put(doc.uuidLocal, bmp)
                    // Só aplica se este item ainda estiver neste holder.
                    if (b.ivFoto.tag == doc.uuidLocal) mostrar(b, bmp)
                }
            }
        }

        // The listener passes the row captured at this bind.
        b.root.setOnClickListener { aoAbrir(doc) }

        // Revela o item com animação.
        Animacoes.revelarItem(b.root, doc.uuidLocal)
    }

    private fun mostrar(b: ItemDocumentoBinding, bmp: Bitmap) {
        b.ivFoto.setImageBitmap(bmp)
        b.ivPlaceholder.visibility = View.GONE
    }

    class Diff : DiffUtil.ItemCallback<DocumentoResumo>() {
        /**
         * Identity is uuidLocal alone; any other field change counts as a content change through
         * equals.
         */
        override fun areItemsTheSame(oldItem: DocumentoResumo, newItem: DocumentoResumo) =
            oldItem.uuidLocal == newItem.uuidLocal
        override fun areContentsTheSame(oldItem: DocumentoResumo, newItem: DocumentoResumo) =
            oldItem == newItem
    }
}
