package mz.co.logitrack.motorista.worker

/** Fases operacionais que o motorista regista no detalhe do carregamento. */
enum class FaseOperacional {
    INICIO_CARREGAMENTO,
    FIM_CARREGAMENTO,
    INICIO_TRANSPORTE,
}
