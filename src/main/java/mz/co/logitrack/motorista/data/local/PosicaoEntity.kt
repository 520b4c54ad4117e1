package mz.co.logitrack.motorista.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "posicoes")
data class PosicaoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val carregamentoId: Long,
    val motoristaId: Long,
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double,
    val uuidPonto: String = UUID.randomUUID().toString(),
    val timestamp: String,
    val criadoEm: Long = System.currentTimeMillis(),
    val tentativas: Int = 0,
    val ultimaTentativa: Long? = null,
    val erro: String? = null,
    val enviadoEm: Long? = null,
)
