/*
 * Groups reference lists and a string-to-string parameter map, any of which may be null.
 */
package mz.co.logitrack.motorista.data.dto

data class ReferenciasDto(
    val fabricas: List<FabricaDto>?,
    val veiculos: List<VeiculoDto>?,
    val parametros: Map<String, String>?,
    val tiposCarga: List<String>?,
)
