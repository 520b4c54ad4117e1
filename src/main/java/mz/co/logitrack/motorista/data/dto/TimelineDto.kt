/*
 * Describes one timeline entry; titulo and concluida are always present, the rest may be null.
 */
package mz.co.logitrack.motorista.data.dto

data class TimelineDto(
    val codigo: String?,
    val titulo: String,
    val concluida: Boolean,
    val dataHora: String?,
    val icone: String?,
)
