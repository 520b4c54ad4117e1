/*
 * Checks Prefs.normalizarBase and the stored-credential check under Robolectric, which supplies
 * the context Prefs needs.
 */
package mz.co.logitrack.motorista.util

import mz.co.logitrack.motorista.Ambiente
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun baseDoServidorFicaHttpsSemSufixoDaApi() {
        // Spaces are trimmed, the scheme becomes https, and the /api/v1 suffix and trailing slash
        // are dropped while the port is kept; a bare host gains https and loses /api.
        assertEquals("https://central.example:8443", Prefs.normalizarBase(" http://central.example:8443/api/v1/ "))
        assertEquals("https://central.example", Prefs.normalizarBase("central.example/api"))
        // An empty base falls back to BASE_PADRAO, and apiRoot adds /api/v1/ to the base.
        assertEquals(Prefs.BASE_PADRAO, Prefs.normalizarBase(""))
        assertEquals("${Prefs.BASE_PADRAO}/api/v1/", Prefs(Ambiente.contexto).apiRoot)
    }

    @Test
    fun credencialGuardadaSoConfereComOMesmoEmailESenha() {
        val prefs = Prefs(Ambiente.contexto)
        // Clearing first means no credential stored earlier can affect the checks.
        prefs.limparTudo()
        prefs.guardarCredencial("a@b.example", "segredo")
        assertTrue(prefs.credencialValida("a@b.example", "segredo"))
        // The password comparison is case-sensitive, and a different email fails even with the
        // right password.
        assertFalse(prefs.credencialValida("a@b.example", "Segredo"))
        assertFalse(prefs.credencialValida("c@b.example", "segredo"))
    }
}
