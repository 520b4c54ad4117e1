/*
 * Loading record with guide, cargo, tonnage, state and times kept as strings. Nested factory,
 * vehicle, driver, document, positions, timeline and phases may be null, while the delay and
 * open-alert counters may not.
 */
package mz.co.logitrack.motorista.data.dto

data class CarregamentoDto(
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
    val atrasoMinutos: Long,
    val horaLimite: String?,
    val fabrica: FabricaDetalheDto?,
    val veiculo: VeiculoDetalheDto?,
    val motorista: MotoristaDto?,
    val documento: DocumentoDto?,
    val posicoes: List<PosicaoDto>?,
    val ultimaPosicao: PosicaoDto?,
    val timeline: List<TimelineDto>?,
    val alertasAbertos: Int,
    val fases: FasesDto?
)
