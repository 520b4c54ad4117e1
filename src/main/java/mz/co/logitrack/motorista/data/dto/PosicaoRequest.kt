/*
 * Holds one GPS point and its accuracy in metres; the three optional strings default to null.
 */
package mz.co.logitrack.motorista.data.dto

data class PosicaoRequest(
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double,
    val timestamp: String? = null,
    val dataHoraCaptura: String? = null,
    val uuidPonto: String? = null,
)
