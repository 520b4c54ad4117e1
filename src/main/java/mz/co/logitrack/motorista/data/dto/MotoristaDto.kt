package mz.co.logitrack.motorista.data.dto

// ── Motorista ─────────────────────────────────────────────────────────

data class MotoristaDto(val id: Long, val nome: String, val email: String)
