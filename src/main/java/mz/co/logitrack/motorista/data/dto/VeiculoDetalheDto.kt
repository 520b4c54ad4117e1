package mz.co.logitrack.motorista.data.dto

/** Detalhe de um veículo. */
data class VeiculoDetalheDto(
    val id: Long,
    val matricula: String,
    val modelo: String?,
    val capacidadeCargaToneladas: Double?,
    val estado: String?,
    val estadoEtiqueta: String?,
)
