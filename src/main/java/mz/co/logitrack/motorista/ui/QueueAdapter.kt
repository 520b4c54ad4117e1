/*
 * Renders the local queue of FilaResumo entries as cards whose look and available actions depend
 * on each entry's state. ListAdapter diffs each submitted list with Diff: rows are matched by
 * uuidLocal, and a row is rebound when its entry is not equal to the old one. On each bind, one
 * upper-cased state picks the background, colour, label, time line and which action buttons show.
 * Button clicks pass the bound entry to one of the four constructor callbacks, and the caller
 * decides what syncing, retrying, opening or removing means.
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
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.ItemFilaBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato

/**
 * Adaptador da fila local – cartões com acções inline; o fundo muda de cor
 * conforme o estado (pendente = âmbar, sincronizado = verde, rejeitado = vermelho).
 *
 *  - [aoSincronizar] – sincronizar este carregamento agora (pendente);
 *  - [aoRepetir] – tentar outra vez (rejeitado);
 *  - [aoAbrir] – abrir o detalhe (sincronizado);
 *  - [aoRemover] – apagar o item da fila local.
 */
class QueueAdapter(
    private val aoSincronizar: (FilaResumo) -> Unit,
    private val aoRepetir: (FilaResumo) -> Unit,
    private val aoAbrir: (FilaResumo) -> Unit,
    private val aoRemover: (FilaResumo) -> Unit
) : ListAdapter<FilaResumo, QueueAdapter.VH>(Diff()) {

    /**
     * Holds the generated view binding so each bind reaches the card's views directly.
     */
    class VH(val b: ItemFilaBinding) : RecyclerView.ViewHolder(b.root)

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemFilaBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val b = holder.b
        val c = b.root.context
        /**
         * Upper-casing makes state matching case-insensitive, so "rejeitado" styles like
         * "REJEITADO". Any value other than SINCRONIZADO or REJEITADO falls through to the amber
         * pending look.
         */
        val estado = item.estado.uppercase()

        // Fundo, ponto e etiqueta do estado.
        b.root.setBackgroundResource(
            when (estado) {
                "SINCRONIZADO" -> R.drawable.bg_queue_item_synced
                "REJEITADO" -> R.drawable.bg_queue_item_rejected
                else -> R.drawable.bg_queue_item_pending
            }
        )
        /**
         * The colour is resolved once so the dot and the label text always match.
         */
        val cor = ContextCompat.getColor(
            c,
            when (estado) {
                "SINCRONIZADO" -> R.color.green
                "REJEITADO" -> R.color.red
                else -> R.color.amber
            }
        )
        b.dotEstado.backgroundTintList = ColorStateList.valueOf(cor)
        b.tvEstado.setTextColor(cor)
        b.tvEstado.text = when (estado) {
            "SINCRONIZADO" -> c.getString(R.string.status_sent)
            "REJEITADO" -> c.getString(R.string.status_problem)
            else -> c.getString(R.string.tab_to_send)
        }
        /**
         * A synced entry with a timestamp shows the sent_at text. Every other case, including a
         * synced entry whose sincronizadoEm is null, shows the creation time.
         */
        b.tvHora.text = if (estado == "SINCRONIZADO" && item.sincronizadoEm != null)
            c.getString(R.string.sent_at, Formato.dataHora(item.sincronizadoEm))
        else Formato.dataHora(item.criadoEm)

        // Conteúdo principal do cartão.
        b.tvGuia.text = item.guiaNumero
        /**
         * The tonnage is passed to Formato.numero with 1 as its second argument, and " t" is
         * appended.
         */
        b.tvTipo.text = "${item.tipoCarga} · ${Formato.numero(item.quantidadeToneladas, 1)} t"
        /**
         * A null or blank factory name shows the factory_origin string, and a missing vehicle
         * plate shows a dash.
         */
        b.tvFabrica.text = item.fabricaNome?.takeIf { it.isNotBlank() }
            ?: c.getString(R.string.factory_origin)
        b.tvVeiculo.text = item.veiculoMatricula?.takeIf { it.isNotBlank() } ?: "—"
        b.tvCapturado.text = c.getString(R.string.captured_at, Formato.dataHora(item.criadoEm))

        // Erro do rejeitado (se houver).
        val erro = item.erro?.takeIf { it.isNotBlank() }
        /**
         * GONE collapses the error line when there is nothing to show. Assigning a null text also
         * clears the text left over from a recycled row.
         */
        b.tvErro.visibility = if (erro != null) View.VISIBLE else View.GONE
        b.tvErro.text = erro

        // A seta aparece quando o item pode ser aberto no detalhe.
        val abrivel = estado == "SINCRONIZADO" && item.carregamentoId != null
        /**
         * INVISIBLE keeps the arrow's space, so the card layout does not shift between openable
         * and non-openable rows.
         */
        b.ivSeta.visibility = if (abrivel) View.VISIBLE else View.INVISIBLE

        // Acções inline, conforme o estado.
        b.btnAcaoSync.visibility = if (estado == "PENDENTE") View.VISIBLE else View.GONE
        /**
         * The sync button needs exactly PENDENTE, so an unknown state gets the pending colours but
         * no action button.
         */
        b.btnAcaoRetry.visibility = if (estado == "REJEITADO") View.VISIBLE else View.GONE
        b.btnAcaoAbrir.visibility = if (abrivel) View.VISIBLE else View.GONE
        b.wrapAcoes.visibility = View.VISIBLE

        /**
         * Listeners are reassigned on every bind so a recycled holder's buttons act on the current
         * entry, not a previous one.
         */
        b.btnAcaoSync.setOnClickListener { aoSincronizar(item) }
        b.btnAcaoRetry.setOnClickListener { aoRepetir(item) }
        b.btnAcaoAbrir.setOnClickListener { aoAbrir(item) }
        b.btnRemover.setOnClickListener { aoRemover(item) }

        // Animações: revelação do item e efeito de toque nos botões.
        Animacoes.revelarItem(b.root, item.uuidLocal)
        Animacoes.pressionar(b.btnAcaoSync, b.btnAcaoRetry, b.btnAcaoAbrir, b.btnRemover)
    }

    /**
     * Identity is uuidLocal, and content uses equals, so any changed field triggers a rebind of
     * that row.
     */
    class Diff : DiffUtil.ItemCallback<FilaResumo>() {
        override fun areItemsTheSame(oldItem: FilaResumo, newItem: FilaResumo): Boolean =
            oldItem.uuidLocal == newItem.uuidLocal

        override fun areContentsTheSame(oldItem: FilaResumo, newItem: FilaResumo): Boolean =
            oldItem == newItem
    }
}
