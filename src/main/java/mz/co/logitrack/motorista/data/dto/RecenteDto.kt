/*
 * Plain data holder for one recent record; id, guiaNumero, tipoCarga, quantidadeToneladas, estado,
 * atrasoMinutos, atrasado and temDocumento must be present, and every other field is nullable.
 */
package mz.co.logitrack.motorista.data.dto

data class RecenteDto(
    val id: Long,
    val uuidLocal: String?,
    val guiaNumero: String,
    val tipoCarga: String,
    val quantidadeToneladas: Double,
    val estado: String,
    val estadoEtiqueta: String?,
    val dataHoraInicio: String?,
    val dataHoraFim: String?,
    val motivoRejeicao: String?,
    val fabricaId: Long?,
    val fabricaNome: String?,
    val veiculoId: Long?,
    val veiculoMatricula: String?,
    val motoristaId: Long?,
    val motoristaNome: String?,
    val atrasoMinutos: Long,
    val atrasado: Boolean,
    val temDocumento: Boolean,
)
