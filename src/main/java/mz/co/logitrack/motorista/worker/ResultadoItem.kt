package mz.co.logitrack.motorista.worker

/** Resultado do envio de um único registo da fila. */
enum class ResultadoItem {
    ENVIADO,
    REJEITADO,
    SESSAO,
    SEM_REDE,
    FALHA,
}
