/*
 * Same factory fields as the detailed record, minus the active flag; only id and nome are
 * non-null.
 */
package mz.co.logitrack.motorista.data.dto

data class FabricaDto(
    val id: Long,
    val nome: String,
    val endereco: String?,
    val latitude: Double?,
    val longitude: Double?,
    val raioGeofenceMetros: Int?,
    val slaLimiteHoras: Int?,
    val horarioAcostagem: String?,
)
