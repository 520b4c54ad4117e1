/*
 * Vehicle record keyed by id and matricula, with every other field optional.
 */
package mz.co.logitrack.motorista.data.dto

data class VeiculoDto(
    val id: Long,
    val matricula: String,
    val modelo: String?,
    val capacidadeCargaToneladas: Double?,
    val estado: String?,
)
