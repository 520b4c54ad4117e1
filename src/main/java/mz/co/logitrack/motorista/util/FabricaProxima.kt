package mz.co.logitrack.motorista.util

import mz.co.logitrack.motorista.data.dto.FabricaDto

/** Fábrica mais próxima de uma posição: distância e raio em metros, e se a posição está dentro. */
data class FabricaProxima(
    val fabrica: FabricaDto,
    val distancia: Double,
    val raio: Int,
    val dentro: Boolean,
)
