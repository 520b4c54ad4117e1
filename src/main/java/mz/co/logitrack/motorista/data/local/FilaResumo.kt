/*
 * Immutable summary of one local queue entry: its guide, cargo and tonnage, optional factory and
 * vehicle, state, optional error, and creation and optional sync times.
 */
package mz.co.logitrack.motorista.data.local

data class FilaResumo(
    val uuidLocal: String,
    val guiaNumero: String,
    val tipoCarga: String,
    val quantidadeToneladas: Double,
    val fabricaNome: String?,
    val veiculoMatricula: String?,
    val estado: String,
    val erro: String?,
    val carregamentoId: Long?,
    val criadoEm: Long,
    val sincronizadoEm: Long?,
)
