/*
 * Carries a driver's dashboard summary: optional identity and recent entries, plus four non-null
 * counters.
 */
package mz.co.logitrack.motorista.data.dto

data class DashboardDto(
    val motoristaId: Long?,
    val motoristaNome: String?,
    val recentes: List<RecenteDto>?,
    val total: Long,
    val emTransito: Long,
    val atrasados: Long,
    val concluidos: Long,
)
