package mz.co.logitrack.motorista.util

/** Foto pronta a enviar: JPEG em Base64 (NO_WRAP), dimensões em píxeis e tamanho estimado em bytes. */
data class FotoProcessada(
    val base64: String,
    val largura: Int,
    val altura: Int,
    val tamanhoEstimadoBytes: Int,
)
