/*
 * Checks that SplashActivity, with Ambiente prepared but no session entered, goes on to
 * LoginActivity and finishes itself. The next started activity is polled from the application's
 * shadow because the hand-off can happen after setup returns.
 */
package mz.co.logitrack.motorista.ui

import mz.co.logitrack.motorista.Ambiente
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun preparar() {
        Ambiente.preparar()
    }

    @Test
    fun semVersaoNovaSegueParaOLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val app = shadowOf(splash.application)
        var seguinte: android.content.Intent? = null
        Ambiente.esperarAte { seguinte = app.nextStartedActivity; seguinte != null }

        assertEquals(LoginActivity::class.java.name, seguinte!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
