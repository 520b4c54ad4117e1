package mz.co.logitrack.motorista.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Sinal global de que a sessão (JWT) expirou. */
object Sessao {
    private val _expirou = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val expirou: SharedFlow<Unit> = _expirou

    fun sinalizarExpiracao() { _expirou.tryEmit(Unit) }
}
