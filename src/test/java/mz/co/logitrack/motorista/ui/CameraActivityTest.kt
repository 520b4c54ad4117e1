/*
 * Tests CameraActivity's capture, gallery and permission paths under Robolectric. Before each test
 * the camera permission is granted and Galeria is registered as a content provider. Gallery picks
 * are then answered with content Uris that point at files the test writes into the cache
 * directory. Outcomes are read from the activity's result Intent, the latest toast and view
 * visibility, with Ambiente.esperarAte waiting for work done off the main thread.
 */
package mz.co.logitrack.motorista.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import java.io.File
import java.io.RandomAccessFile
import java.net.URLConnection
import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.util.Imagem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    private val contexto get() = Ambiente.contexto

    @Before
    fun preparar() {
        // Granted before each test so the screen can start the camera; the permission test revokes
        // it itself.
        shadowOf(contexto as Application).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(Galeria::class.java, "galeria.teste")
    }

    private fun abrir() = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
    /**
     * isShown is true only when the view and every ancestor are visible and attached to a window.
     */
    private fun visivel(a: Activity, id: Int) = a.findViewById<View>(id)!!.isShown

    @Test
    fun camaraCapturaRepeteEDevolveAFotoProcessada() {
        val camera = abrir()
        camera.findViewById<View>(R.id.btnUsarFoto)!!.performClick()
        // Using a photo before any capture only shows the required-photo warning, its title and
        // detail joined by a dash.
        assertEquals(aviso(R.string.photo_required, R.string.camera_capture_missing), ShadowToast.getTextOfLatestToast())

        camera.findViewById<View>(R.id.btnCapturar)!!.performClick()
        Ambiente.esperarAte { visivel(camera, R.id.btnUsarFoto) }
        assertTrue(visivel(camera, R.id.imgPreview))
        camera.findViewById<View>(R.id.btnRepetir)!!.performClick()
        // Idling the looper lets the retake's view changes take effect before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visivel(camera, R.id.btnCapturar))
        assertFalse(visivel(camera, R.id.btnUsarFoto))

        camera.findViewById<View>(R.id.btnCapturar)!!.performClick()
        Ambiente.esperarAte { visivel(camera, R.id.btnUsarFoto) }
        camera.findViewById<View>(R.id.btnUsarFoto)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertTrue(camera.isFinishing)
        val resultado = shadowOf(camera).resultIntent
        // The result carries a file path, not the image itself. The file holds Base64 text that
        // Imagem.deBase64 decodes, and its 1280×720 size must match the width and height extras.
        val foto = Imagem.deBase64(File(resultado.getStringExtra(CameraActivity.EXTRA_FICHEIRO)!!).readText())!!
        assertEquals(listOf(1280, 720, 1280, 720), listOf(foto.width, foto.height,
            resultado.getIntExtra(CameraActivity.EXTRA_LARGURA, 0), resultado.getIntExtra(CameraActivity.EXTRA_ALTURA, 0)))
        assertEquals(contexto.getString(R.string.camera_ready), ShadowToast.getTextOfLatestToast())

        // Reopened with the camera already started: the provider answers before the preview is attached.
        val cedo = Robolectric.buildActivity(CameraActivity::class.java).create()
        shadowOf(Looper.getMainLooper()).idle()
        val reaberta = cedo.start().resume().visible().get()
        assertFalse(visivel(reaberta, R.id.wrapMensagem))
        assertTrue(visivel(reaberta, R.id.btnCapturar))

        // Closing without using a photo finishes with a cancelled result.
        val fechada = abrir()
        fechada.findViewById<View>(R.id.btnFechar)!!.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fechada).resultCode)
        assertTrue(fechada.isFinishing)
    }

    @Test
    fun galeriaAceitaUmaImagemERecusaOutrosFicheirosGrandesOuPequenos() {
        val camera = abrir()
        // A 2000×1500 picture keeps its 4:3 ratio when it is shrunk, so a long side of 1600 gives
        // a height of 1200.
        escolherDaGaleria(camera, imagem("guia.jpg", 2000, 1500))
        Ambiente.esperarAte { visivel(camera, R.id.btnUsarFoto) }
        camera.findViewById<View>(R.id.btnUsarFoto)!!.performClick()
        // Shrunk by Imagem.processar to a long side of 1600.
        assertEquals(listOf(1600, 1200), listOf(shadowOf(camera).resultIntent.getIntExtra(CameraActivity.EXTRA_LARGURA, 0),
            shadowOf(camera).resultIntent.getIntExtra(CameraActivity.EXTRA_ALTURA, 0)))

        val outra = abrir()
        // A .txt file, which Galeria types as text/plain, is refused as not being an image.
        escolherDaGaleria(outra, File(contexto.cacheDir, "notas.txt").apply { writeText("não é uma imagem") })
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == aviso(R.string.camera_file_invalid, R.string.camera_photo_invalid_hint) }

        val grande = imagem("grande.jpg", 800, 600)
        // The JPEG is padded to 12 MiB plus one byte, and the screen refuses it as too large.
        RandomAccessFile(grande, "rw").use { it.setLength(12L * 1024 * 1024 + 1) }
        escolherDaGaleria(outra, grande)
        Ambiente.esperarAte { ShadowToast.getTextOfLatestToast() == aviso(R.string.photo_too_large, R.string.camera_file_too_large) }

        // A 600×360 PNG is refused with the received resolution in the message, and the use-photo
        // button stays hidden.
        escolherDaGaleria(outra, imagem("pequena.png", 600, 360))
        Ambiente.esperarAte {
            ShadowToast.getTextOfLatestToast() ==
                contexto.getString(R.string.camera_unavailable) + " — " + contexto.getString(R.string.camera_resolution_received, 600, 360)
        }
        assertFalse(visivel(outra, R.id.btnUsarFoto))
    }

    @Test
    fun semPermissaoDaCamaraExplicaEDeixaAGaleria() {
        shadowOf(contexto as Application).denyPermissions(Manifest.permission.CAMERA)
        val controlador = Robolectric.buildActivity(CameraActivity::class.java).setup()
        val camera = controlador.get()
        val pedido = shadowOf(camera).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, so this answers the screen's own permission
        // request with a refusal.
        camera.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, intArrayOf(-1))
        Ambiente.esperarAte { visivel(camera, R.id.wrapMensagem) }
        assertEquals(contexto.getString(R.string.camera_permission_denied), camera.findViewById<TextView>(R.id.tvMsgTexto)!!.text.toString())
        assertTrue(visivel(camera, R.id.btnGaleria))
        assertFalse(visivel(camera, R.id.btnCapturar))
    }

    /** btnGaleria asks the system for an image (GetContent); the picker answers with the file. */
    private fun escolherDaGaleria(camera: CameraActivity, ficheiro: File) {
        camera.findViewById<View>(R.id.btnGaleria)!!.performClick()
        // The click launches GetContent for a result, and the shadow hands that request back so
        // the test can answer it.
        val pedido = shadowOf(camera).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.action)
        // The Uri's path is the file's absolute path, which Galeria opens as it stands.
        val uri = Uri.Builder().scheme("content").authority("galeria.teste").path(ficheiro.absolutePath).build()
        // Delivers the picker's answer to the request, with the Uri as the result data.
        shadowOf(camera).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun imagem(nome: String, largura: Int, altura: Int): File {
        // A plain white bitmap, saved as PNG or as JPEG at quality 90 depending on the name's
        // extension.
        val bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        return File(contexto.cacheDir, nome).apply {
            outputStream().use { bmp.compress(if (nome.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    private fun aviso(titulo: Int, texto: Int) = contexto.getString(titulo) + " — " + contexto.getString(texto)

    /** The device's gallery as the picker serves it: a content Uri, typed from the file's name. */
    class Galeria : ContentProvider() {
        override fun onCreate() = true
        // The type is guessed from the extension in the path, so a .txt file is not reported as an
        // image.
        override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(uri.path)
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        // The remaining provider operations return null or 0 and store nothing.
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
