/*
 * Checks AppDb's two DAOs under Robolectric after Ambiente.preparar has cleared every table. The
 * queue DAO reads rows by uuid or carregamento id together with a driver id. The position DAO
 * lists a row as pending until it is updated with a send time. Each test runs its DAO calls in
 * runBlocking on the IO dispatcher.
 */
package mz.co.logitrack.motorista.data.local

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDbTest {

    /**
     * Builds a queue row for driver 7 unless another id is given. The guide number is derived from
     * the uuid, so linha("a") can be rebuilt later to compare against what was stored.
     */
    private fun linha(uuid: String, motorista: Long = 7L) = FilaEntity(
        uuidLocal = uuid, motoristaId = motorista, guiaNumero = "G-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 12.5, fabricaId = 1L, fabricaNome = "Fábrica", veiculoId = 2L,
        veiculoMatricula = "AAA-100-MP", latitude = -25.9, longitude = 32.6, precisaoMetros = 8.0,
        fotoBase64 = "Zm90bw==", dataHoraInicio = "2026-12-16T10:00:00+02:00",
    )

    @Test
    fun filaGuardaLeEActualizaPorMotorista() = runBlocking(Dispatchers.IO) {
        Ambiente.preparar()
        val dao = AppDb.get(Ambiente.contexto).filaDao()
        dao.inserir(linha("a"))
        dao.inserir(linha("b", motorista = 8L))

        val lida = dao.porUuid("a", 7L)!!
        // criadoEm is taken from the stored row, since two linha calls need not produce the same
        // value, so the assertion covers every other column.
        assertEquals(linha("a").copy(criadoEm = lida.criadoEm), lida)
        // Row b belongs to driver 8, so asking for it as driver 7 finds nothing.
        assertNull(dao.porUuid("b", 7L))

        // The update sets carregamentoId, which is what lets porCarregamento(40, 7) find the row
        // on the next line.
        dao.atualizar(lida.copy(estado = "SINCRONIZADO", carregamentoId = 40L))
        assertEquals("SINCRONIZADO", dao.porCarregamento(40L, 7L)!!.estado)
    }

    @Test
    fun posicoesPendentesAteSeremEnviadas() = runBlocking(Dispatchers.IO) {
        Ambiente.preparar()
        val dao = AppDb.get(Ambiente.contexto).posicaoDao()
        dao.inserir(
            PosicaoEntity(
                carregamentoId = 40L, motoristaId = 7L, latitude = -25.9, longitude = 32.6,
                precisaoMetros = 5.0, uuidPonto = "p1", timestamp = "2026-12-16T10:00:00+02:00",
            )
        )
        val pendente = dao.pendentes(7L).single()
        assertEquals("p1", pendente.uuidPonto)

        // Setting enviadoEm, here to 1, takes the row out of pendentes(7).
        dao.atualizar(pendente.copy(enviadoEm = 1L))
        assertEquals(emptyList<PosicaoEntity>(), dao.pendentes(7L))
    }
}
