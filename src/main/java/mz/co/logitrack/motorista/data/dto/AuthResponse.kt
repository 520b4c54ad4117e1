package mz.co.logitrack.motorista.data.dto

// --- Autenticação ---
data class AuthResponse(val token: String, val tipo: String?, val expiresInSegundos: Long, val utilizador: UtilizadorDto)
