/*
 * Room DAO for the fila queue, where every @Query filters by motoristaId so that each driver reads
 * only their own rows. The estado column drives the flow: PENDENTE and FALHA mark unsent work that
 * pendentes returns for retry, and reporPendente sets a row back to PENDENTE. The Flow queries
 * emit again whenever fila changes, which keeps the lists they feed current.
 */
package mz.co.logitrack.motorista.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FilaDao {
    @Query("SELECT * FROM fila WHERE uuidLocal=:uuid AND motoristaId=:motoristaId")
    suspend fun porUuid(uuid: String, motoristaId: Long): FilaEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(entity: FilaEntity)

    /**
     * Matches on the primary key; if no stored row matches, nothing changes.
     */
    @Update
    suspend fun atualizar(entity: FilaEntity)

    /**
     * Only estado changes; tentativas and the other fields keep their values.
     */
    @Query("UPDATE fila SET estado='PENDENTE' WHERE uuidLocal=:uuid AND motoristaId=:motoristaId")
    suspend fun reporPendente(uuid: String, motoristaId: Long)

    @Query(
        "SELECT * FROM fila WHERE motoristaId=:motoristaId " +
            "AND estado IN ('PENDENTE','FALHA') ORDER BY criadoEm"
    )
    /**
     * Ordered oldest first by criadoEm, so retries follow creation order.
     */
    suspend fun pendentes(motoristaId: Long): List<FilaEntity>

    @Query(
        "SELECT uuidLocal AS uuidLocal, fabricaNome AS fabricaNome, " +
            "quantidadeToneladas AS quantidadeToneladas, dataHoraInicioCarregamento, criadoEm " +
            "FROM fila WHERE motoristaId=:motoristaId AND estado='PENDENTE' " +
            "AND dataHoraInicioCarregamento IS NULL " +
            "ORDER BY criadoEm"
    )
    /**
     * Returns only PENDENTE rows with no loading start; the column aliases must match FilaResumo
     * property names for Room to map them.
     */
    fun resumos(motoristaId: Long): Flow<List<FilaResumo>>

    /** Carga em curso — ainda sem início de transporte registado. */
    @Query(
        "SELECT * FROM fila WHERE motoristaId=:motoristaId " +
            "AND dataHoraInicioCarregamento IS NOT NULL AND dataHoraInicioTransporte IS NULL " +
            "ORDER BY criadoEm DESC LIMIT 1"
    )
    suspend fun ultimoCarregamento(motoristaId: Long): FilaEntity?

    @Query("SELECT uuidLocal FROM fila WHERE estado='PENDENTE' AND motoristaId=:motoristaId")
    suspend fun pendentesUuids(motoristaId: Long): List<String>

    /**
     * A row qualifies only with a carregamentoId, no fasesSincronizadasEm, and a loading start or
     * end; a row with only dataHoraInicioTransporte is skipped.
     */
    @Query(
        "SELECT * FROM fila WHERE motoristaId=:motoristaId AND carregamentoId IS NOT NULL " +
            "AND fasesSincronizadasEm IS NULL " +
            "AND (dataHoraFimCarregamento IS NOT NULL OR dataHoraInicioCarregamento IS NOT NULL) " +
            "ORDER BY criadoEm"
    )
    suspend fun fasesPendentes(motoristaId: Long): List<FilaEntity>

    /**
     * Returns one row, or null when this driver has none for the id.
     */
    @Query("SELECT * FROM fila WHERE carregamentoId=:carregamentoId AND motoristaId=:motoristaId")
    suspend fun porCarregamento(carregamentoId: Long, motoristaId: Long): FilaEntity?

    @Query("DELETE FROM fila WHERE uuidLocal=:uuid AND motoristaId=:motoristaId")
    suspend fun remover(uuid: String, motoristaId: Long)

    /**
     * PENDENTE and FALHA rows survive so unsent work, which pendentes retries, is kept.
     */
    @Query("DELETE FROM fila WHERE motoristaId=:motoristaId AND estado NOT IN ('PENDENTE','FALHA')")
    suspend fun limparDoMotorista(motoristaId: Long)

    /**
     * Includes every estado, newest first, unlike resumos.
     */
    @Query(
        "SELECT uuidLocal, guiaNumero, fabricaNome, tipoCarga, quantidadeToneladas, " +
            "veiculoMatricula, estado, carregamentoId, criadoEm " +
            "FROM fila WHERE motoristaId=:motoristaId ORDER BY criadoEm DESC"
    )
    fun documentos(motoristaId: Long): Flow<List<DocumentoResumo>>
}
