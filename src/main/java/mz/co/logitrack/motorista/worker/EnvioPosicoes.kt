package mz.co.logitrack.motorista.worker

/** Resultado do envio das posições pendentes: quantas seguiram e porque parou, se parou. */
data class EnvioPosicoes(
    val enviados: Int,
    val semRede: Boolean,
    val sessaoExpirada: Boolean,
)
