/*
 * Shows loadings fetched from the server as tappable cards, with a state chip coloured through
 * EstadoUi. Each bind fills the guide number, the state label, the chip style, cargo and tonnage,
 * the factory and the relative start time. Tapping the card passes the entry to aoAbrir. Rows are
 * matched by id, and a row is rebound when its entry is not equal to the old one.
 */
package mz.co.logitrack.motorista.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.RecenteDto
import mz.co.logitrack.motorista.databinding.ItemRecenteBinding
import mz.co.logitrack.motorista.util.Formato

/**
 * Adaptador dos carregamentos recentes do servidor – cartões com estado por chip
 * colorido.
 *
 * O clique no cartão é delegado a [aoAbrir].
 */
class RecentAdapter(
    private val aoAbrir: (RecenteDto) -> Unit
) : ListAdapter<RecenteDto, RecentAdapter.VH>(Diff()) {

    class VH(val b: ItemRecenteBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemRecenteBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.b
        val c = b.root.context

        b.tvGuia.text = item.guiaNumero
        /**
         * The label comes from EstadoUi.etiqueta, given both the raw state and the server-provided
         * label.
         */
        b.tvEstado.text = EstadoUi.etiqueta(c, item.estado, item.estadoEtiqueta)

        // Chip de estado em tonalidade clara.
        val chip = EstadoUi.chipClaro(c, item.estado)
        /**
         * The background and the text colour come from the same chip result, so they stay paired
         * for each state.
         */
        b.tvEstado.setBackgroundResource(chip.fundo)
        b.tvEstado.setTextColor(chip.corTexto)

        b.tvTipo.text = "${item.tipoCarga} · ${Formato.numero(item.quantidadeToneladas, 1)} t"
        b.tvFabrica.text = item.fabricaNome?.takeIf { it.isNotBlank() }
            ?: c.getString(R.string.factory_origin)
        /**
         * Formato.relativo formats the start time relative to now.
         */
        b.tvRodape.text = Formato.relativo(item.dataHoraInicio)
        b.tvDetalhe.setTextColor(ContextCompat.getColor(c, R.color.blue))

        /**
         * The listener is reset on each bind so a recycled card opens its current entry.
         */
        b.root.setOnClickListener { aoAbrir(item) }
    }

    /**
     * Identity is the server id, and any difference found by equals triggers a rebind.
     */
    class Diff : DiffUtil.ItemCallback<RecenteDto>() {
        override fun areItemsTheSame(oldItem: RecenteDto, newItem: RecenteDto): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RecenteDto, newItem: RecenteDto): Boolean =
            oldItem == newItem
    }
}
