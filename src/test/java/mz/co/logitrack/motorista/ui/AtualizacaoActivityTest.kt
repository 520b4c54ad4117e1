/*
 * Drives the update flow through SplashActivity and AtualizacaoActivity against the local server
 * that Ambiente.preparar resets before each test. servidor.definirVersao sets which version is
 * offered and whether it is mandatory. The splash then either asks in a dialog or opens the update
 * screen, and each started Intent is read through Ambiente.seguinte. The update screen is also
 * exercised for manual checks, a stopped server, install permission, download progress and a bad
 * digest. Ambiente.esperarAte runs the main looper while the network calls complete.
 */
package mz.co.logitrack.motorista.ui

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.network.InfoVersao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servidor.ServidorStandIn

@RunWith(RobolectricTestRunner::class)
class AtualizacaoActivityTest {

    private lateinit var servidor: ServidorStandIn
    private val contexto get() = Ambiente.contexto

    @Before
    fun preparar() {
        servidor = Ambiente.preparar()
    }

    /**
     * Each call builds and fully starts a new splash, so each one reads the version the server
     * offers at that moment.
     */
    private fun arrancar() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Waits until an appcompat AlertDialog is the latest dialog and is showing, because the splash
     * raises it only after its version request has answered.
     */
    private fun dialogo(): androidx.appcompat.app.AlertDialog {
        Ambiente.esperarAte { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun versaoOpcionalPerguntaEObrigatoriaAbreAAtualizacaoSemVoltar() {
        servidor.definirVersao(20, "2.0", false)
        arrancar()
        // Declining the optional update lets the app go on to the login screen.
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, Ambiente.seguinte().component!!.className)

        arrancar()
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val atualizacao = Ambiente.seguinte()
        assertEquals(AtualizacaoActivity::class.java.name, atualizacao.component!!.className)
        // The update screen receives the server's version info as a serializable extra under
        // info_atualizacao.
        assertEquals("2.0", (atualizacao.getSerializableExtra("info_atualizacao") as InfoVersao).versionName)

        // A mandatory version makes the splash start the update screen directly, without a dialog.
        servidor.definirVersao(21, "2.1", true)
        arrancar()
        val obrigatoria = Ambiente.seguinte()
        // The screen is built from the Intent the splash started, as the system would build it.
        val ecra = Robolectric.buildActivity(AtualizacaoActivity::class.java, obrigatoria).setup().get()
        assertEquals(View.GONE, ecra.findViewById<View>(R.id.btnDepois)!!.visibility)
        assertEquals(View.GONE, ecra.findViewById<View>(R.id.btnVoltar)!!.visibility)
        // With a mandatory update, back is consumed, so the screen keeps running.
        ecra.onBackPressedDispatcher.onBackPressed()
        assertTrue(!ecra.isFinishing)
    }

    @Test
    fun verificacaoManualDizQueEstaAtualizadaOuQueFalhou() {
        // With atualizacao_manual set and no newer version offered, the screen reports that the
        // app is up to date.
        val manual = Intent(contexto, AtualizacaoActivity::class.java).putExtra("atualizacao_manual", true)
        val ecra = Robolectric.buildActivity(AtualizacaoActivity::class.java, manual).setup().get()
        val mensagem = ecra.findViewById<TextView>(R.id.tvMensagem)!!
        Ambiente.esperarAte { mensagem.text == contexto.getString(R.string.update_up_to_date) }

        // The try/finally restarts the server even if an assertion fails, so the tests that follow
        // find it running.
        servidor.parar()
        try {
            val semServidor = Robolectric.buildActivity(AtualizacaoActivity::class.java, manual).setup().get()
            val erro = semServidor.findViewById<TextView>(R.id.tvErro)!!
            Ambiente.esperarAte { erro.isShown && erro.text == contexto.getString(R.string.update_check_error) }
            // Once the server answers again, the retry button checks again.
            ServidorStandIn.iniciar()
            // The button repeats the check, which now reaches the server again.
            semServidor.findViewById<View>(R.id.btnAtualizar)!!.performClick()
            val outra = semServidor.findViewById<TextView>(R.id.tvMensagem)!!
            Ambiente.esperarAte { outra.text == contexto.getString(R.string.update_up_to_date) }
        } finally {
            ServidorStandIn.iniciar()
        }
    }

    @Test
    fun descarregaComProgressoEAbreOInstaladorOuAsDefinicoes() {
        servidor.definirVersao(20, "2.0", false)
        val manual = Intent(contexto, AtualizacaoActivity::class.java)
        val pm = shadowOf(contexto.packageManager)

        // Without permission to install packages, the update button opens the unknown-sources
        // settings and shows the permission explanation.
        pm.setCanRequestPackageInstalls(false)
        val semPermissao = Robolectric.buildActivity(AtualizacaoActivity::class.java, manual).setup().get()
        val atualizar = semPermissao.findViewById<View>(R.id.btnAtualizar)!!
        Ambiente.esperarAte { atualizar.isShown }
        atualizar.performClick()
        val definicoes = Ambiente.seguinte()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, definicoes.action)
        assertEquals(contexto.getString(R.string.update_permission_message), semPermissao.findViewById<TextView>(R.id.tvErro)!!.text)

        // With permission, the button downloads the file, fills the progress bar to 100 and starts
        // the system installer with an APK Uri and read access granted.
        pm.setCanRequestPackageInstalls(true)
        val ecra = Robolectric.buildActivity(AtualizacaoActivity::class.java, manual).setup().get()
        val botao = ecra.findViewById<View>(R.id.btnAtualizar)!!
        Ambiente.esperarAte { botao.isShown }
        botao.performClick()
        val instalador = Ambiente.seguinte()
        assertEquals(Intent.ACTION_VIEW, instalador.action)
        assertEquals("application/vnd.android.package-archive", instalador.type)
        assertTrue(instalador.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(100, ecra.findViewById<ProgressBar>(R.id.progresso)!!.progress)
    }

    @Test
    fun downloadComSha256ErradoMostraErroEDeixaRepetir() {
        // The info is passed in directly, so no version check is made. It points at the server's
        // file endpoint with a SHA-256 that the test expects the served file not to match.
        val info = InfoVersao(20, "2.0", false, null, "/api/v1/mobile/app/ficheiro", "0".repeat(64))
        val ecra = Robolectric.buildActivity(
            AtualizacaoActivity::class.java,
            Intent(contexto, AtualizacaoActivity::class.java).putExtra("info_atualizacao", info),
        ).setup().get()
        ecra.findViewById<View>(R.id.btnAtualizar)!!.performClick()
        val erro = ecra.findViewById<TextView>(R.id.tvErro)!!
        Ambiente.esperarAte { erro.isShown && erro.text == contexto.getString(R.string.update_error) }
        // After the failure, the error text is shown and the same button becomes a retry.
        assertEquals(contexto.getString(R.string.update_retry), ecra.findViewById<TextView>(R.id.btnAtualizar)!!.text)
    }
}
