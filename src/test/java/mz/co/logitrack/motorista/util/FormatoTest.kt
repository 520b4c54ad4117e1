/*
 * Plain JVM unit tests of Formato's date, number, initials and relative-time helpers. Date strings
 * are checked to land on the same instant whatever offset form or precision they use.
 */
package mz.co.logitrack.motorista.util

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FormatoTest {

    @Test
    fun oQueAAppEnviaEleLeDeVoltaNoMesmoInstante() {
        val agora = Date(1_765_880_130_000L)
        // Formatting with iso and parsing back with data gives an equal Date; the value has no
        // milliseconds, so second precision is enough.
        assertEquals(agora, Formato.data(Formato.iso(agora)))
        // agoraIso gives seconds with no fraction, then either Z or an offset with a colon.
        assertTrue(Regex("""\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2}([+-]\d{2}:\d{2}|Z)""").matches(Formato.agoraIso()))
    }

    @Test
    fun datasDoServidorSaoLidasComOuSemFusoEMilissegundos() {
        val instante = 1_765_880_130_000L // 2025-12-16T10:15:30Z
        assertEquals(instante, Formato.data("2025-12-16T10:15:30Z")!!.time)
        assertEquals(instante, Formato.data("2025-12-16T12:15:30+02:00")!!.time)
        // An offset without a colon is also accepted.
        assertEquals(instante, Formato.data("2025-12-16T12:15:30+0200")!!.time)
        assertEquals(instante + 250, Formato.data("2025-12-16T10:15:30.250Z")!!.time)
        // A time with no seconds is read as :00, 30 000 ms before the reference.
        assertEquals(instante - 30_000, Formato.data("2025-12-16T10:15Z")!!.time)
        // Empty and day/month/year strings give null instead of throwing.
        assertNull(Formato.data(""))
        assertNull(Formato.data("16/12/2025"))
        // dataHora gives — for null and returns a string it cannot parse unchanged.
        assertEquals("—", Formato.dataHora(null as String?))
        assertEquals("ontem", Formato.dataHora("ontem"))
    }

    @Test
    fun numerosComVirgulaEIniciaisDoNome() {
        assertEquals("12,5", Formato.numero(12.5, 1))
        assertEquals("-25,965400", Formato.numero(-25.9654, 6))
        // Initials take the first and last word, so the middle name is skipped; a blank name gives
        // ?.
        assertEquals("AC", Formato.iniciais("Armando Jorge Cossa"))
        assertEquals("?", Formato.iniciais("  "))
        assertEquals("agora", Formato.relativo(System.currentTimeMillis()))
        // 125 minutes ago is shown as 2 whole hours.
        assertEquals("há 2 h", Formato.relativo(System.currentTimeMillis() - 125 * 60_000L))
    }
}
