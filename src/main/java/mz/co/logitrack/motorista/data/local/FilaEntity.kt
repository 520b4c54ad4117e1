package mz.co.logitrack.motorista.data.local

/**
 * Entrada da fila local: registo gravado no aparelho do motorista, que fica
 * no estado inicial "PENDENTE" até ser sincronizado.
 */
data class FilaEntity(
    val uuidLocal: String,
    val motoristaId: Long,
    val guiaNumero: String,
    val tipoCarga: String,
    val quantidadeToneladas: Double,
    val fabricaId: Long?,
    val fabricaNome: String?,
    val veiculoId: Long,
    val veiculoMatricula: String?,
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double,
    val fotoBase64: String,
    val dataHoraInicio: String?,
    val dataHoraInicioCarregamento: String? = null,
    val dataHoraFimCarregamento: String? = null,
    val dataHoraInicioTransporte: String? = null,
    val fasesSincronizadasEm: Long? = null,
    val tempoGravacaoLocalMs: Long = 0L,
    val estado: String = "PENDENTE",
    val erro: String? = null,
    val carregamentoId: Long? = null,
    val criadoEm: Long = System.currentTimeMillis(),
    val sincronizadoEm: Long? = null,
    val tentativas: Int = 0,
    val ultimaTentativa: Long? = null,
    val confirmarForaGeofence: Boolean = false,
)
