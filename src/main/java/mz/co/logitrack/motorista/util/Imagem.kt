/*
 * Loads, decodes and shrinks photos for upload. Both carregar variants read only the bounds first,
 * then decode with a power-of-two sample that keeps the longer side below about twice
 * MAX_LADO_LEITURA, then turn the bitmap upright from its EXIF orientation through rotacionar.
 * processar scales the bitmap and compresses it to JPEG until its Base64 text fits MAX_BASE64, and
 * the deBase64 readers decode such text back. Every public method returns null instead of
 * throwing.
 */
package mz.co.logitrack.motorista.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream

object Imagem {
    private const val MAX_LADO_LEITURA = 2600
    const val MIN_LARGURA = 640
    const val MIN_ALTURA = 360
    const val MAX_BASE64 = 1_500_000

    fun carregar(context: Context, uri: Uri): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This bounds-only pass allocates no pixels. If the stream cannot be opened, outWidth
        // stays 0 and the method returns null.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) null else {
            val options = BitmapFactory.Options().apply {
                inSampleSize = calcularAmostra(bounds.outWidth, bounds.outHeight)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            // The stream is reopened because the bounds pass consumed the first one.
            val bitmap = context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            } ?: return null
            // Corrige a orientação indicada no EXIF.
            val orientation = try {
                // A third stream reads the EXIF data; any failure here only leaves the image
                // unrotated.
                context.contentResolver.openInputStream(uri)?.use {
                    ExifInterface(it).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL,
                    )
                }
            } catch (_: Exception) {
                null
            }
            // Only the three pure rotations are handled; mirrored or unknown orientations leave
            // the bitmap as decoded.
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            if (degrees == 0f) bitmap else rotacionar(bitmap, degrees)
        }
    } catch (_: Exception) {
        null
    }

    fun carregar(caminho: String): Bitmap? = try {
        BitmapFactory.Options().apply { inJustDecodeBounds = true }.also {
            BitmapFactory.decodeFile(caminho, it)
        }.let { bounds ->
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) null else {
                val options = BitmapFactory.Options().apply {
                    inSampleSize = calcularAmostra(bounds.outWidth, bounds.outHeight)
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                val bitmap = BitmapFactory.decodeFile(caminho, options) ?: return null
                // Unreadable EXIF data counts as normal orientation, so the decoded bitmap is
                // still returned.
                val orientation = try {
                    ExifInterface(caminho).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL,
                    )
                } catch (_: Exception) {
                    ExifInterface.ORIENTATION_NORMAL
                }
                val degrees = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
                if (degrees == 0f) bitmap else rotacionar(bitmap, degrees)
            }
        }
    } catch (_: Exception) {
        null
    }

    fun deBase64(valor: String?): Bitmap? {
        if (valor.isNullOrBlank()) return null
        return try {
            // Everything up to the first comma is dropped, such as a data-URI header. Without a
            // comma, the whole string is decoded.
            val bytes = Base64.decode(valor.substringAfter(',', valor), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (_: Exception) { null }
    }

    // Miniatura decodificada com amostragem até o lado maior ficar abaixo de ladoMaximo.
    fun deBase64Miniatura(valor: String?, ladoMaximo: Int = 480): Bitmap? {
        if (valor.isNullOrBlank()) return null
        return try {
            val bytes = Base64.decode(valor.substringAfter(',', valor), Base64.DEFAULT)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) null else {
                var amostra = 1
                val maior = maxOf(bounds.outWidth, bounds.outHeight)
                // Keeps the largest power of two that leaves the longer side at least ladoMaximo.
                // For example, 4000 px with 480 stops at 8, decoding about 500 px.
                while (maior / (amostra * 2) >= ladoMaximo) amostra *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = amostra }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            }
        } catch (_: Exception) { null }
    }

    /**
     * Returns null when no attempt fits within MAX_BASE64, or on any exception.
     */
    fun processar(original: Bitmap): FotoProcessada? = try {
        var atual = escalar(original, 1600)
        // Qualities are tried in this order on the 1600 px version until the Base64 length is
        // within MAX_BASE64.
        val qualidades = listOf(0.82, 0.72, 0.60, 0.48, 0.38, 0.30)
        var base64 = comprimir(atual, qualidades[0])
        var indice = 0
        while (base64.length > MAX_BASE64 && indice < qualidades.lastIndex) {
            base64 = comprimir(atual, qualidades[++indice])
        }
        // If the text is still too large, the original is rescaled to 1200 px and compressed first
        // at 0.62, then through the list from its second entry.
        if (base64.length > MAX_BASE64) {
            atual = escalar(original, 1200)
            indice = 0
            base64 = comprimir(atual, 0.62)
            while (base64.length > MAX_BASE64 && indice < qualidades.lastIndex) {
                base64 = comprimir(atual, qualidades[++indice])
            }
        }
        // Base64 carries 3 bytes in 4 characters, so 1,000,000 characters estimate 750,000 bytes.
        if (base64.length > MAX_BASE64) null
        else FotoProcessada(
            base64 = base64,
            largura = atual.width,
            altura = atual.height,
            tamanhoEstimadoBytes = (base64.length * 0.75).toInt(),
        )
    } catch (_: Exception) {
        null
    }

    private fun comprimir(bitmap: Bitmap, qualidade: Double): String {
        val saida = ByteArrayOutputStream()
        // A quality of 0.82 becomes 82 on the 0–100 JPEG scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (qualidade * 100).toInt(), saida)
        // NO_WRAP keeps line breaks out of the length that is checked against MAX_BASE64.
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP)
    }

    private fun escalar(original: Bitmap, limite: Int): Bitmap {
        val maior = maxOf(original.width, original.height)
        // A bitmap already within the limit is returned as the same instance, not copied.
        if (maior <= limite) return original
        // For example, 4000×3000 with limite 1600 gives escala 0.4 and 1600×1200. Each side is
        // kept at least 1.
        val escala = limite.toFloat() / maior
        return Bitmap.createScaledBitmap(
            original,
            maxOf(1, (original.width * escala).toInt()),
            maxOf(1, (original.height * escala).toInt()),
            true,
        )
    }

    private fun calcularAmostra(largura: Int, altura: Int): Int {
        var amostra = 1
        var maior = maxOf(largura, altura)
        // For 8000 px, 8000/2 ≥ 2600 doubles amostra to 2 with maior 4000. Then 4000/2 < 2600
        // stops the loop, so about 4000 px is decoded.
        while (maior / 2 >= MAX_LADO_LEITURA) {
            amostra *= 2
            maior /= 2
        }
        return amostra
    }

    private fun rotacionar(bitmap: Bitmap, graus: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(graus) }
        val resultado = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true,
        )
        // When a new bitmap was created, the input is recycled, so callers must use only the
        // returned one afterwards.
        if (resultado != bitmap) bitmap.recycle()
        return resultado
    }
}
