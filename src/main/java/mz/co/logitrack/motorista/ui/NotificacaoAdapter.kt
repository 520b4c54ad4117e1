/*
 * Shows notifications as a RecyclerView list and hands the tapped item to the aoAbrir callback.
 * ListAdapter uses Diff to compare each submitted list with the previous one: rows are matched by
 * id and rebound when any field differs. Each row is styled from two facts, read or unread and its
 * origem. "SISTEMA" and "DESCONHECIDO" get a grey chip and a navy settings icon, and every other
 * origem gets blue styling with a user icon.
 */
package mz.co.logitrack.motorista.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.ItemNotificacaoBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato

class NotificacaoAdapter(
    private val aoAbrir: (NotificacaoUi) -> Unit
) : ListAdapter<NotificacaoUi, NotificacaoAdapter.VH>(Diff()) {

    class VH(val b: ItemNotificacaoBinding) : RecyclerView.ViewHolder(b.root)

    class Diff : DiffUtil.ItemCallback<NotificacaoUi>() {
        /**
         * Identity is the id alone, so a changed id counts as one removal plus one insertion.
         */
        override fun areItemsTheSame(oldItem: NotificacaoUi, newItem: NotificacaoUi) =
            oldItem.id == newItem.id

        /**
         * Data class equality covers every field, so changing only lida still rebinds the row.
         */
        override fun areContentsTheSame(oldItem: NotificacaoUi, newItem: NotificacaoUi) =
            oldItem == newItem
    }

    /**
     * attachToParent is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(
            ItemNotificacaoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.b
        val context = b.root.context

        b.root.setBackgroundResource(
            if (item.lida) {
                R.drawable.bg_recent_item
            } else {
                R.drawable.bg_notif_unread
            }
        )

        // The comparisons are exact and case-sensitive, so any other value, including an empty
        // one, gets the blue style.
        val origemSistema = item.origem == "SISTEMA"
        val origemDesconhecida = item.origem == "DESCONHECIDO"
        b.tvOrigem.text = item.origemEtiqueta
        b.tvOrigem.setBackgroundResource(
            if (origemSistema || origemDesconhecida) {
                R.drawable.bg_chip_grey
            } else {
                R.drawable.bg_chip_blue
            }
        )
        b.tvOrigem.setTextColor(
            ContextCompat.getColor(
                context,
                if (origemSistema || origemDesconhecida) {
                    R.color.chip_text
                } else {
                    R.color.blue_dark
                }
            )
        )

        b.tvTitulo.text = item.titulo
        b.tvTexto.text = item.texto
        b.tvTempo.text = Formato.relativo(item.momento)

        b.dotNaoLida.visibility =
            if (item.lida) View.GONE else View.VISIBLE

        // The link is shown only when a carregamentoId exists, but tapping the row fires aoAbrir
        // either way.
        b.tvAbrir.visibility =
            if (item.carregamentoId == null) View.GONE else View.VISIBLE

        b.ivIcone.setImageResource(
            if (origemSistema || origemDesconhecida) {
                R.drawable.ic_settings
            } else {
                R.drawable.ic_user
            }
        )
        b.ivIcone.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                if (origemSistema || origemDesconhecida) {
                    R.color.navy
                } else {
                    R.color.blue
                }
            )
        )

        // The listener is set again on every bind, so a recycled holder reports the current item
        // and not an earlier one.
        b.root.setOnClickListener { aoAbrir(item) }
        Animacoes.revelarItem(b.root, item.id)
    }
}
