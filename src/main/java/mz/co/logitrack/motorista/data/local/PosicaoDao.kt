/*
 * Room access to stored position points. Rows are inserted, then read back as a driver's pending
 * points and rewritten through atualizar. They are later removed either by age, for sent rows
 * only, or all at once for a driver.
 */
package mz.co.logitrack.motorista.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PosicaoDao {
    @Insert
    suspend fun inserir(entity: PosicaoEntity)

    /**
     * Pending means enviadoEm is still null; ordering by ascending criadoEm returns points oldest
     * first.
     */
    @Query("SELECT * FROM posicoes WHERE motoristaId = :motoristaId AND enviadoEm IS NULL ORDER BY criadoEm ASC")
    suspend fun pendentes(motoristaId: Long): List<PosicaoEntity>

    @Update
    suspend fun atualizar(entity: PosicaoEntity)

    /**
     * Only rows with enviadoEm set and created before the cutoff are deleted, so unsent rows stay
     * however old they are.
     */
    @Query("DELETE FROM posicoes WHERE enviadoEm IS NOT NULL AND criadoEm < :antes")
    suspend fun limparEnviadas(antes: Long)

    @Query("DELETE FROM posicoes WHERE motoristaId = :motoristaId")
    suspend fun limparDoMotorista(motoristaId: Long)
}
