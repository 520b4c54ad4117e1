/*
 * Metadata for one captured photograph; only the id is non-null.
 */
package mz.co.logitrack.motorista.data.dto

data class DocumentoDto(
    val id: Long,
    val caminhoFotografia: String?,
    val dataHoraCaptura: String?,
    val tamanhoBytes: Long?,
    val mimeType: String?,
    val hashSha256: String?,
)
