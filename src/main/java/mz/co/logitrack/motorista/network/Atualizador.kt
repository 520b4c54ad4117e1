/*
 * App updates: the server's newest version comes from GET <apiRoot>mobile/app/versao (an
 * InfoVersao, no token) and is "available" when its versionCode is above the installed one. The APK
 * is downloaded into cacheDir/atualizacoes/, which file_paths shares through the FileProvider
 * "<package>.fileprovider", and handed to the system installer.
 */
package mz.co.logitrack.motorista.network

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import mz.co.logitrack.motorista.util.Prefs
import okhttp3.OkHttpClient
import okhttp3.Request

/** Verificação, download e instalação de novas versões da app. */
object Atualizador {
    private const val MIME_APK = "application/vnd.android.package-archive"

    private val cliente by lazy { OkHttpClient() }

    /** Compara a versão do servidor com a instalada. Nunca lança: uma falha dá erro = true. */
    suspend fun verificar(): Verificacao = try {
        withContext(Dispatchers.IO) {
            val contexto = contextoApp()
            val pedido = Request.Builder()
                .url(Prefs(contexto).apiRoot + "mobile/app/versao")
                .header("Accept", "application/json")
                .build()
            cliente.newCall(pedido).execute().use { resposta ->
                val corpo = resposta.body?.string()
                val info = if (resposta.isSuccessful) Gson().fromJson(corpo, InfoVersao::class.java) else null
                if (info == null) Verificacao(null, false, true)
                else Verificacao(info, info.versionCode > versaoInstalada(contexto))
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Verificacao(null, false, true)
    }

    /** Permissão para pedir a instalação de pacotes (só existe a partir do Android 8). */
    fun podeInstalar(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    /** Abre as definições de "instalar apps desconhecidas" desta app. */
    fun intentDefinicoesInstalacao(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))

    /** Abre o instalador do sistema para o APK descarregado. */
    fun intentInstalacao(context: Context, apk: File): Intent {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, MIME_APK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Descarrega o APK de info.url (relativo ou absoluto). [progresso] recebe 0-100, ou -1 sem
     * tamanho conhecido, sempre na thread principal. Confere o SHA-256 quando indicado; lança
     * em caso de falha e apaga o ficheiro parcial.
     */
    suspend fun descarregar(context: Context, info: InfoVersao, progresso: (Int) -> Unit): File =
        withContext(Dispatchers.IO) {
            val caminho = info.url?.trim()?.takeIf { it.isNotEmpty() } ?: throw IOException("Versão sem URL")
            val pasta = File(context.cacheDir, "atualizacoes").apply { mkdirs() }
            val destino = File(pasta, "logitrack-${info.versionCode}.apk")
            val parcial = File(pasta, "${destino.name}.part")
            val sha = MessageDigest.getInstance("SHA-256")
            try {
                val pedido = Request.Builder().url(RetrofitClient.urlAbsoluta(context, caminho)).build()
                cliente.newCall(pedido).execute().use { resposta ->
                    val corpo = resposta.body
                    if (!resposta.isSuccessful || corpo == null) throw IOException("HTTP ${resposta.code}")
                    val total = corpo.contentLength()
                    var recebido = 0L
                    var ultimo: Int? = null
                    corpo.byteStream().use { entrada ->
                        parcial.outputStream().use { saida ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                ensureActive()
                                val lidos = entrada.read(buffer)
                                if (lidos < 0) break
                                saida.write(buffer, 0, lidos)
                                sha.update(buffer, 0, lidos)
                                recebido += lidos
                                val pct = if (total > 0) (recebido * 100 / total).toInt().coerceIn(0, 100) else -1
                                if (pct != ultimo) {
                                    ultimo = pct
                                    withContext(Dispatchers.Main) { progresso(pct) }
                                }
                            }
                        }
                    }
                }
                val esperado = info.sha256?.trim()?.takeIf { it.isNotEmpty() }
                if (esperado != null) {
                    val obtido = sha.digest().joinToString("") { "%02x".format(it) }
                    if (!obtido.equals(esperado, ignoreCase = true)) throw IOException("SHA-256 não confere")
                }
                destino.delete()
                if (!parcial.renameTo(destino)) throw IOException("Não foi possível guardar o APK")
                destino
            } catch (e: Throwable) {
                parcial.delete()
                throw e
            }
        }

    private fun versaoInstalada(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** O versionName instalado, como os ecrãs o mostram. */
    fun nomeVersaoInstalada(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    /**
     * verificar() não recebe Context e nem Prefs nem RetrofitClient guardam um, por isso usa-se o
     * Application do processo (ActivityThread.currentApplication, também disponível no Robolectric).
     */
    private fun contextoApp(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
