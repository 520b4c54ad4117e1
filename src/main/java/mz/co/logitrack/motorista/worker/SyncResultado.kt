package mz.co.logitrack.motorista.worker

/**
 * Resumo de uma sincronização: contadores e o motivo de paragem, se houver.
 * [nadaPorEnviar] = não havia registos nem posições pendentes.
 */
data class SyncResultado(
    val enviados: Int,
    val rejeitados: Int,
    val falhas: Int,
    val semRede: Boolean,
    val sessaoExpirada: Boolean,
    val nadaPorEnviar: Boolean,
    val idempotentesReaproveitados: Int,
    val posicoesEnviadas: Int,
)
