/*
 * Holds an app version's number, name, mandatory flag, message, URL and SHA-256; all defaults give
 * it a no-argument constructor.
 */
package mz.co.logitrack.motorista.network

import java.io.Serializable

/**
 * Informação sobre uma versão da app.
 */
data class InfoVersao(
    var versionCode: Int = 0,
    var versionName: String = "",
    var obrigatoria: Boolean = false,
    var mensagem: String? = null,
    var url: String? = null,
    var sha256: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
