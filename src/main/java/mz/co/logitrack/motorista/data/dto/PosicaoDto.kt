/*
 * Holds a non-null coordinate pair, with accuracy and timestamp left optional.
 */
package mz.co.logitrack.motorista.data.dto

data class PosicaoDto(
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double?,
    val timestamp: String?
)
