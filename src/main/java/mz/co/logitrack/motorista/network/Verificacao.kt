/*
 * Bundles a nullable InfoVersao, an availability flag and an error flag that defaults to false.
 */
package mz.co.logitrack.motorista.network

data class Verificacao(
    val info: InfoVersao?,
    val disponivel: Boolean,
    val erro: Boolean = false,
)
