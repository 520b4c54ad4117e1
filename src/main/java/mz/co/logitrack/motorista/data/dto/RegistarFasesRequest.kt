/*
 * Carries three optional phase timestamps as strings, each left null when omitted.
 */
package mz.co.logitrack.motorista.data.dto

data class RegistarFasesRequest(
    val dataHoraInicioCarregamento: String? = null,
    val dataHoraFimCarregamento: String? = null,
    val dataHoraInicioTransporte: String? = null,
)
