/*
 * Carries the two non-null login credentials, email and senha, as plain strings.
 */
package mz.co.logitrack.motorista.data.dto

data class LoginRequest(val email: String, val senha: String)
