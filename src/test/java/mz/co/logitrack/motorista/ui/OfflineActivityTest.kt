/*
 * Robolectric tests of the offline screen, which counts the queue rows still waiting to be sent
 * and shows when the last sync happened. Setup prepares the environment offline and turns the
 * network on only while the session is entered, so every test starts logged in and without a
 * network. Rows are inserted straight through the DAO, and the count is expected to follow the
 * table while the screen is open.
 */
package mz.co.logitrack.motorista.ui

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineActivityTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        // The network is on only around entrar, so the session is entered online while each test
        // starts offline.
        Ambiente.preparar(online = false)
        Ambiente.definirRede(true)
        Ambiente.entrar()
        Ambiente.definirRede(false)
    }

    @After
    fun terminar() = Ambiente.terminar()

    /**
     * Builds a queue row for the logged-in driver; only the uuid and the state vary.
     */
    private fun linha(uuid: String, estado: String) = FilaEntity(
        uuidLocal = uuid, motoristaId = prefs.userId, guiaNumero = "GM-T-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 20.0, fabricaId = 1L, fabricaNome = null, veiculoId = 1L, veiculoMatricula = null,
        latitude = -25.966, longitude = 32.458, precisaoMetros = 8.0, fotoBase64 = "", dataHoraInicio = null, estado = estado,
    )

    private fun OfflineActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun barraSemRedeAbreOEcraOfflineQueDizQueNadaFicouPorEnviar() {
        val main = Ambiente.abrir(MainActivity::class.java).get()
        // Tapping the connection bar starts OfflineActivity, which is built from that intent.
        main.findViewById<View>(R.id.connBar)!!.performClick()
        val offline = Ambiente.abrir(OfflineActivity::class.java, Ambiente.seguinte()).get()
        // With an empty queue and no stored sync time, the screen reports nothing saved and no
        // sync ever.
        Ambiente.esperarAte { offline.texto(R.id.tvGuardados) == contexto.getString(R.string.sync_saved_none) }
        assertEquals(contexto.getString(R.string.offline_never_sync), offline.texto(R.id.tvUltimaSync))
        offline.findViewById<View>(R.id.btnContinuar)!!.performClick()
        assertTrue(offline.isFinishing)
    }

    @Test
    fun contaOsRegistosPorEnviarEMostraAUltimaSincronizacao() {
        runBlocking(Dispatchers.IO) {
            // One pending row and one synced row give "one saved", so synced rows are not counted.
            AppDb.get(contexto).filaDao().inserir(linha("p1", "PENDENTE"))
            AppDb.get(contexto).filaDao().inserir(linha("s1", "SINCRONIZADO"))
        }
        prefs.ultimaSync = 1_797_400_000_000L
        val um = Ambiente.abrir(OfflineActivity::class.java).get()
        Ambiente.esperarAte { um.texto(R.id.tvGuardados) == contexto.getString(R.string.offline_saved_one) }
        // The last-sync line shows the stored value formatted by Formato.dataHora.
        assertEquals(contexto.getString(R.string.offline_last_sync, Formato.dataHora(1_797_400_000_000L)), um.texto(R.id.tvUltimaSync))

        // A rejected row inserted while the screen is open raises the count to 2, so rejected rows
        // count and the count updates live.
        runBlocking(Dispatchers.IO) { AppDb.get(contexto).filaDao().inserir(linha("r1", "REJEITADO")) }
        Ambiente.esperarAte { um.texto(R.id.tvGuardados) == contexto.getString(R.string.offline_saved_count, 2) }
        um.findViewById<View>(R.id.btnFechar)!!.performClick()
        assertTrue(um.isFinishing)
    }
}
