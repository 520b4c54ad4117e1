package mz.co.logitrack.motorista.worker

/**
 * Resultado do envio das fases pendentes.
 * [aguardaRede] = sem rede, mas ainda há fases pendentes retidas.
 */
data class FasesResultado(
    val sincronizadas: Int = 0,
    val falhas: Int = 0,
    val sessaoExpirada: Boolean = false,
    val aguardaRede: Boolean = false,
)
