/*
 * Error body with an optional message and an optional map of per-key details.
 */
package mz.co.logitrack.motorista.data.dto

data class ApiErrorDto(val error: String?, val detalhes: Map<String, String>?)
