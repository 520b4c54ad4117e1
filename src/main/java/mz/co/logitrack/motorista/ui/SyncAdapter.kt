/*
 * Shows the queued FilaResumo rows in a read-only RecyclerView list, and reuses QueueAdapter.Diff
 * so that submitList rebinds only the rows that changed. onCreateViewHolder wraps an
 * ItemSyncBinding in VH, and onBindViewHolder fills it from the item at that position.
 */
package mz.co.logitrack.motorista.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.ItemSyncBinding
import mz.co.logitrack.motorista.util.Formato

/**
 * Lista da fila por enviar (PENDENTE / REJEITADO) no ecrã de sincronização.
 * Só leitura: sem acções; etiquetas e cores como no [QueueAdapter].
 */
class SyncAdapter : ListAdapter<FilaResumo, SyncAdapter.VH>(QueueAdapter.Diff()) {

    class VH(val b: ItemSyncBinding) : RecyclerView.ViewHolder(b.root)

    /**
     * The view is not attached here because RecyclerView adds the holder's view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemSyncBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.b
        val c = b.root.context
        /**
         * The check ignores case, so "rejeitado" counts too. Any other state, PENDENTE or unknown,
         * gets amber and the to-send label.
         */
        val rejeitado = item.estado.uppercase() == "REJEITADO"

        b.tvGuia.text = item.guiaNumero
        b.tvEstado.setTextColor(ContextCompat.getColor(c, if (rejeitado) R.color.red else R.color.amber))
        b.tvEstado.text = c.getString(if (rejeitado) R.string.status_problem else R.string.tab_to_send)
        b.tvHora.text = Formato.dataHora(item.criadoEm)

        // Rejeitado: o motivo do servidor; caso contrário, tipo · quantidade · fábrica.
        val erro = item.erro?.takeIf { it.isNotBlank() }
        /**
         * A rejected row whose erro is null or blank falls back to the summary line, with the
         * quantity formatted to one decimal.
         */
        b.tvDetalhe.text = if (rejeitado && erro != null) erro
        else {
            // A null or blank factory name shows the factory_origin string instead.
            val fabrica = item.fabricaNome?.takeIf { it.isNotBlank() } ?: c.getString(R.string.factory_origin)
            "${item.tipoCarga} · ${Formato.numero(item.quantidadeToneladas, 1)} t · $fabrica"
        }
    }
}
