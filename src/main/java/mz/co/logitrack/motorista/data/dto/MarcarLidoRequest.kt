/*
 * Wraps one non-null lido flag; the request carries no other field.
 */
package mz.co.logitrack.motorista.data.dto

data class MarcarLidoRequest(
    val lido: Boolean
)
