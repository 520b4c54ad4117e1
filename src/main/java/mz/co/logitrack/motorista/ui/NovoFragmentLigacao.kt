/*
 * Suspends while copying each value emitted by Ligacao.estado into the fragment's ligado field.
 */
package mz.co.logitrack.motorista.ui

import kotlinx.coroutines.flow.collectLatest
import mz.co.logitrack.motorista.util.Ligacao

internal suspend fun NovoFragment.coletarEstadoLigacao() {
    Ligacao.estado.collectLatest { ligado = it }
}
