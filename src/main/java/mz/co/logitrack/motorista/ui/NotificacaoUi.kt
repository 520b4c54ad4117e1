/*
 * Immutable row data; equality over all fields decides when NotificacaoAdapter rebinds.
 */
package mz.co.logitrack.motorista.ui

data class NotificacaoUi(
    val id: String,
    val origem: String,
    val origemEtiqueta: String,
    val titulo: String,
    val texto: String,
    val momento: Long,
    val carregamentoId: Long?,
    val lida: Boolean,
    val remotaId: Long? = null
)
