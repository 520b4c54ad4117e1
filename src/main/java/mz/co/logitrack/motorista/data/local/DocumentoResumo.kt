/*
 * Row shape filled by FilaDao.documentos, each field read from the fila column of the same name.
 */
package mz.co.logitrack.motorista.data.local

data class DocumentoResumo(
    val uuidLocal: String,
    val guiaNumero: String,
    val fabricaNome: String?,
    val tipoCarga: String,
    val quantidadeToneladas: Double,
    val veiculoMatricula: String?,
    val estado: String,
    val carregamentoId: Long?,
    val criadoEm: Long,
)
