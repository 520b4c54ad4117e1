/*
 * Robolectric tests for the documents grid, which is reached from MainActivity's bottom bar. Rows
 * go straight into the local queue through the Room DAO on the IO dispatcher, with the network
 * off. The grid is then checked for its count, its order, its status labels and thumbnails, and
 * for what a tap on each kind of row does. The empty case checks the empty view and the two
 * shortcuts, to SyncActivity and to the new-document destination. Ambiente.terminar runs after
 * each test.
 */
package mz.co.logitrack.motorista.ui

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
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
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DocumentsFragmentTest {

    private val contexto get() = Ambiente.contexto
    private val prefs get() = Prefs(contexto)

    @Before
    fun preparar() {
        Ambiente.preparar()
        Ambiente.entrar()
        // Offline, so the rows stay as they are put in the queue.
        Ambiente.definirRede(false)
    }

    @After
    fun terminar() = Ambiente.terminar()

    /** A guide's photo as the camera leaves it: a JPEG in base64. */
    private fun foto(): String {
        val jpeg = ByteArrayOutputStream()
        // A real 640 by 360 bitmap compressed as a JPEG at quality 80, so the screen has a
        // decodable image. NO_WRAP keeps the base64 text free of line breaks.
        Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg)
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Only the state, photo, server id and creation time vary. The guide number is built from the
     * uuid, so each row gets its own. carregamento defaults to null, as for a row the server does
     * not know yet.
     */
    private fun linha(uuid: String, estado: String, foto: String, carregamento: Long? = null, criado: Long) = FilaEntity(
        uuidLocal = uuid, motoristaId = prefs.userId, guiaNumero = "GM-T-$uuid", tipoCarga = "Cimento",
        quantidadeToneladas = 20.0, fabricaId = 1L, fabricaNome = "Fábrica de Cimento da Matola", veiculoId = 1L,
        veiculoMatricula = "AAA-123-MP", latitude = -25.966, longitude = 32.458, precisaoMetros = 8.0,
        fotoBase64 = foto, dataHoraInicio = null, estado = estado, carregamentoId = carregamento, criadoEm = criado,
    )

    /** The documents as the driver reaches them: the main screen's bottom bar. */
    private fun abrirDocumentos(): MainActivity {
        val main = Ambiente.abrir(MainActivity::class.java).get()
        // The bottom bar item's view has the same id as its destination. The wait below makes sure
        // tvContagem is visible before the caller reads the count.
        main.findViewById<View>(R.id.documentsFragment)!!.performClick()
        Ambiente.esperarAte { main.findViewById<View>(R.id.tvContagem)?.isShown == true }
        return main
    }

    /** The first image with a picture in the view tree (the dialog's own icon has none). */
    private fun encontrarImagem(v: View): ImageView? = (v as? ImageView)?.takeIf { it.drawable != null }
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { encontrarImagem(g.getChildAt(it)) } }

    private fun MainActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun grelhaMostraOsRegistosComFotoEstadoEAbreCadaUm() {
        // Creation times 3000, 2000 and 1000 ms before now fix the order: the PENDENTE row is the
        // newest and the SINCRONIZADO row the oldest.
        val agora = System.currentTimeMillis()
        runBlocking(Dispatchers.IO) {
            val dao = AppDb.get(contexto).filaDao()
            dao.inserir(linha("enviado", "SINCRONIZADO", foto(), carregamento = 101L, criado = agora - 3000))
            // This row's photo is an empty string. It shows the placeholder, and tapping it gives
            // the missing-photo toast below.
            dao.inserir(linha("rejeitado", "REJEITADO", "", criado = agora - 2000))
            dao.inserir(linha("guardado", "PENDENTE", foto(), criado = agora - 1000))
        }
        val main = abrirDocumentos()
        // The count 3 both picks the plural form and fills in the number.
        Ambiente.esperarAte { main.texto(R.id.tvContagem) == contexto.resources.getQuantityString(R.plurals.documents_count, 3, 3) }
        val grelha = main.findViewById<RecyclerView>(R.id.recyclerDocumentos)!!
        // Scrolls, then waits for a bound view holder, because a RecyclerView only creates holders
        // for positions it has laid out.
        val item = { i: Int ->
            grelha.scrollToPosition(i)
            Ambiente.esperarAte { grelha.findViewHolderForAdapterPosition(i) != null }
            grelha.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Newest first: the kept one, the rejected one, the sent one.
        val estados = listOf(R.string.documents_status_pending, R.string.documents_status_rejected, R.string.documents_status_synced)
        estados.forEachIndexed { i, estado ->
            assertEquals(contexto.getString(estado), item(i).findViewById<TextView>(R.id.tvEstado)!!.text.toString())
        }
        // Thumbnails from the kept photos; the placeholder where the row has none.
        for (i in listOf(0, 2)) Ambiente.esperarAte { item(i).findViewById<ImageView>(R.id.ivFoto)!!.drawable != null }
        assertEquals(View.GONE, item(0).findViewById<View>(R.id.ivPlaceholder)!!.visibility)
        assertEquals(View.VISIBLE, item(1).findViewById<View>(R.id.ivPlaceholder)!!.visibility)

        // Only the synced row has a server id. Tapping it starts DetailActivity with 101 as
        // "carregamento_id".
        item(2).performClick()
        val detalhe = Ambiente.seguinte()
        assertEquals(DetailActivity::class.java.name, detalhe.component!!.className)
        assertEquals(101L, detalhe.getLongExtra("carregamento_id", 0))

        // The row kept only on the device opens a dialog instead. It shows the row's creation time
        // formatted by Formato.dataHora, the cargo type, and the photo.
        item(0).performClick()
        var dialogo: AlertDialog? = null
        // The assignment inside the wait keeps the dialog it found, so the assertions after the
        // wait can use it.
        Ambiente.esperarAte { dialogo = ShadowDialog.getLatestDialog() as? AlertDialog; dialogo?.isShowing == true }
        assertEquals(
            contexto.getString(R.string.documents_local_detail, Formato.dataHora(agora - 1000), "Cimento"),
            dialogo!!.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
        assertNotNull(encontrarImagem(dialogo!!.window!!.decorView)?.drawable)
        dialogo!!.dismiss()

        item(1).performClick()
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == contexto.getString(R.string.documents_photo_missing) }
    }

    @Test
    fun semRegistosMostraOVazioEOsAtalhosAbremSincronizacaoENovo() {
        val main = abrirDocumentos()
        Ambiente.esperarAte { main.findViewById<View>(R.id.emptyDocumentos)!!.isShown }
        // With zero rows the counter uses the plural string for 0.
        assertEquals(contexto.resources.getQuantityString(R.plurals.documents_count, 0, 0), main.texto(R.id.tvContagem))

        main.findViewById<View>(R.id.btnSync)!!.performClick()
        assertEquals(SyncActivity::class.java.name, Ambiente.seguinte().component!!.className)
        main.findViewById<View>(R.id.btnNovoDocumento)!!.performClick()
        // The new-document shortcut navigates inside the same NavController instead of starting an
        // activity.
        val nav = (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        Ambiente.esperarAte { nav.currentDestination?.id == R.id.novoFragment }
    }
}
