/*
 * Holds a user record where id, nome and email are required and every other field may be null.
 */
package mz.co.logitrack.motorista.data.dto

data class UtilizadorDto(
    val id: Long,
    val nome: String,
    val email: String,
    val perfil: String?,
    val perfilEtiqueta: String?,
    val ativo: Boolean?,
    val dataCriacao: String?,
)
