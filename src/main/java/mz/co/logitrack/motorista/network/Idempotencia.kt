package mz.co.logitrack.motorista.network

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sinalização do cabeçalho X-Idempotente recebido nas respostas da API.
 * Fica pendente até ser consumida.
 */
object Idempotencia {

    private val pendente = AtomicBoolean(false)

    /**
     * A false value never clears the flag. Only consumir resets it, so one marked response stays
     * pending until it is read.
     */
    fun sinalizar(valor: Boolean) { if (valor) pendente.set(true) }

    /** Lê e limpa a sinalização. */
    fun consumir(): Boolean = pendente.getAndSet(false)
}
