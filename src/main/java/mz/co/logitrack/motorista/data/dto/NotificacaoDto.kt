/*
 * Mirrors one notification: only id and lido are non-null, so every other field, including times
 * kept as raw strings, may be absent.
 */
package mz.co.logitrack.motorista.data.dto

data class NotificacaoDto(
    val id: Long,

    val tipo: String?,
    val origem: String?,

    val autorId: Long?,
    val autorNome: String?,
    val autorPerfil: String?,

    val acaoTipo: String?,
    val dataHoraCriacao: String?,

    val carregamentoId: Long?,
    val guiaNumero: String?,

    val titulo: String?,
    val mensagem: String?,

    val lido: Boolean,
    val dataHoraLeitura: String?
)
