/*
 * Carries five phase times as unparsed strings and three Long durations; any field may be null.
 */
package mz.co.logitrack.motorista.data.dto

data class FasesDto(
    val inicioEspera: String?,
    val inicioCarregamento: String?,
    val fimCarregamento: String?,
    val inicioTransporte: String?,
    val fimTransporte: String?,
    val esperaMinutos: Long?,
    val carregamentoMinutos: Long?,
    val transporteMinutos: Long?
)
