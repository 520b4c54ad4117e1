/*
 * Factory record with location, geofence radius in metres, SLA limit in hours, docking schedule
 * and a nullable active flag.
 */
package mz.co.logitrack.motorista.data.dto

data class FabricaDetalheDto(
    val id: Long,
    val nome: String,
    val endereco: String?,
    val latitude: Double?,
    val longitude: Double?,
    val raioGeofenceMetros: Int?,
    val slaLimiteHoras: Int?,
    val horarioAcostagem: String?,
    val ativa: Boolean?,
)
