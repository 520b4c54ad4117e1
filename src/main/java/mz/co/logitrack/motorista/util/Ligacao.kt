/*
 * Holds the network-connected flag as a StateFlow that starts true until definir reports
 * otherwise; equal values are not re-emitted.
 */
package mz.co.logitrack.motorista.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Estado de ligação à rede, partilhado entre a UI e o service.
 */
object Ligacao {
    private val _estado = MutableStateFlow(true)
    val estado: StateFlow<Boolean> = _estado

    fun definir(ligado: Boolean) { _estado.value = ligado }
}
