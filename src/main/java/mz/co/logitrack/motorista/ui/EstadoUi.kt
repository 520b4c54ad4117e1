package mz.co.logitrack.motorista.ui

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import mz.co.logitrack.motorista.R

/**
 * Estilos e textos que mudam de acordo com o estado:
 * em curso usa âmbar, concluído usa verde e atrasado usa vermelho.
 */
object EstadoUi {

    data class Chip(@DrawableRes val fundo: Int, @ColorInt val corTexto: Int)

    /** Normaliza o estado numa chave comum: minúsculas, sem "í"/"á" e com espaços trocados por "_". */
    fun chave(estado: String?): String = estado.orEmpty().lowercase()
        .replace("í", "i")
        .replace("á", "a")
        .replace(" ", "_")

    /**
     * Unknown keys get the grey chip. "pendente" shares the amber style with "em_transito".
     */
    fun chipClaro(context: Context, estado: String?): Chip = when (chave(estado)) {
        "registado" -> Chip(R.drawable.bg_chip_blue, Color.parseColor("#1D4ED8"))
        "em_transito" -> Chip(R.drawable.bg_chip_amber, ContextCompat.getColor(context, R.color.amber))
        "concluido", "sincronizado" -> Chip(R.drawable.bg_chip_green, ContextCompat.getColor(context, R.color.green))
        "atrasado", "rejeitado" -> Chip(R.drawable.bg_chip_red, ContextCompat.getColor(context, R.color.red))
        "pendente" -> Chip(R.drawable.bg_chip_amber, ContextCompat.getColor(context, R.color.amber))
        else -> Chip(R.drawable.bg_chip_grey, ContextCompat.getColor(context, R.color.chip_text))
    }

    /**
     * No Context is needed because every text colour here is a literal.
     */
    fun chipEscuro(estado: String?): Chip = when (chave(estado)) {
        "registado" -> Chip(R.drawable.bg_chip_dark_blue, Color.parseColor("#D6E6FF"))
        "em_transito" -> Chip(R.drawable.bg_chip_dark_amber, Color.parseColor("#FFE7A3"))
        "concluido", "sincronizado" -> Chip(R.drawable.bg_chip_dark_green, Color.parseColor("#B8F4D8"))
        "atrasado", "rejeitado" -> Chip(R.drawable.bg_chip_dark_red, Color.parseColor("#FFC9C4"))
        "pendente" -> Chip(R.drawable.bg_chip_dark_amber, Color.parseColor("#FFE7A3"))
        else -> Chip(R.drawable.bg_chip_dark, Color.WHITE)
    }

    /** Texto do estado; sem tradução conhecida devolve a etiqueta recebida (ou o próprio estado). */
    fun etiqueta(context: Context, estado: String?, etiqueta: String?): String {
        // The non-blank etiqueta wins, then the non-blank estado; when both are missing, the
        // not-available text returns early.
        val textoVindoDaApi = etiqueta?.takeIf { it.isNotBlank() } ?: estado?.takeIf { it.isNotBlank() } ?: return context.getString(R.string.not_available)
        // The key comes from estado; the received text decides only when estado is blank. For
        // example, a null estado with the etiqueta "Pendente" still gives the translated pending
        // text.
        return when (chave(estado).ifBlank { chave(textoVindoDaApi) }) {
            "pendente" -> context.getString(R.string.status_pending)
            "sincronizado" -> context.getString(R.string.status_synced)
            "rejeitado" -> context.getString(R.string.status_rejected)
            else -> textoVindoDaApi
        }
    }
}
