/*
 * Bundles one locally identified guia for sending: cargo, vehicle, GPS fix with accuracy, phase
 * timestamps and a Base64 photo.
 */
package mz.co.logitrack.motorista.data.dto

/**
 * dataHoraInicio must be passed, even as null, while the three phase timestamps default to null.
 */
data class SyncRequest(
    val uuidLocal: String,
    val guiaNumero: String,
    val tipoCarga: String,
    val quantidadeToneladas: Double,
    val fabricaId: Long?,
    val veiculoId: Long,
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double,
    val dataHoraInicio: String?,
    val dataHoraInicioCarregamento: String? = null,
    val dataHoraFimCarregamento: String? = null,
    val dataHoraInicioTransporte: String? = null,
    val fotoBase64: String,
    val confirmarForaGeofence: Boolean,
)
