package mz.co.logitrack.motorista.util

import android.content.Context

/**
 * Cripto local: prepara no arranque o armazenamento cifrado que [Prefs] usa.
 *
 * Criar um [Prefs] força a sua MasterKey/EncryptedSharedPreferences (ou, sem Keystore, o
 * armazenamento em memória), por isso aqui não se repete essa configuração. Nunca lança.
 */
object CriptoLocal {
    fun init(context: Context) {
        runCatching { Prefs(context) }
    }
}
