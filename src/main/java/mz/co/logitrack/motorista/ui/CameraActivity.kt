/*
 * Captures a document photo with CameraX, or takes one from the gallery, then checks and processes
 * it through Imagem and returns it to the caller. On create, once camera permission is granted,
 * iniciarCamera binds a preview and an ImageCapture. A capture is saved to a cache JPEG and loaded
 * off the main thread by processarFicheiro, while a gallery pick is screened by MIME type and size
 * in processarGaleria. Both paths end in processarBitmap, which stores the result in foto and
 * shows it, and usarFoto writes its base64 to a cache file and finishes with RESULT_OK. The
 * processando flag keeps a second capture or decode from starting while one is running, and
 * cameraPronta records whether capture is currently bound.
 */
package mz.co.logitrack.motorista.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.ActivityCameraBinding
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.FotoProcessada
import mz.co.logitrack.motorista.util.Imagem

/** Captura a foto da guia com CameraX e devolve uma imagem já processada. */
class CameraActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCameraBinding

    /**
     * Kept so that mostrarFoto, mostrarMensagem and onDestroy can unbind the camera, which is not
     * held only inside the provider listener.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Becomes true only after bindToLifecycle succeeds, and is cleared whenever the camera is
     * unbound; tirarFoto refuses to capture while it is false.
     */
    private var cameraPronta = false
    /**
     * Latest processed photo, read by usarFoto and cleared by reiniciarCamera; it stays null until
     * processarBitmap succeeds.
     */
    private var foto: FotoProcessada? = null
    /**
     * Single thread that runs the takePicture callbacks, which then hop to the UI thread; it is
     * shut down in onDestroy.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Set while a capture or gallery decode is in progress and cleared in the finally blocks (or
     * in onError); both entry points return early while it is set.
     */
    private var processando = false
    /**
     * Lets revelarBotoes animate only on the first successful bind, not again after "repeat"
     * restarts the camera.
     */
    private var animouBotoes = false

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; a denial shows an in-screen message instead of closing.
     */
    private val permissaoCamera: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concedida ->
        if (concedida) {
            iniciarCamera()
        } else {
            mostrarMensagem(
                getString(R.string.camera_unavailable),
                getString(R.string.camera_permission_denied)
            )
        }
    }

    /**
     * GetContent delivers a null Uri when the picker is cancelled, and that case is simply
     * ignored.
     */
    private val escolhaGaleria: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) processarGaleria(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnFechar.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        binding.btnCapturar.setOnClickListener { tirarFoto() }
        binding.btnRepetir.setOnClickListener { reiniciarCamera() }
        binding.btnUsarFoto.setOnClickListener { usarFoto() }
        binding.btnGaleria.setOnClickListener { abrirGaleria() }

        // Entrada cuidada do ecrã.
        Animacoes.surgir(binding.root.getChildAt(0), atrasoMs = 40, translacaoDp = 12f)
        Animacoes.pressionar(
            binding.btnFechar, binding.btnCapturar, binding.btnRepetir,
            binding.btnUsarFoto, binding.btnGaleria
        )

        // With permission already granted the camera starts directly; otherwise the launcher
        // callback starts it or shows the denial message.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            iniciarCamera()
        } else {
            permissaoCamera.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Resets the layout first so a retry from the message or preview screen returns to the camera
     * view; the provider arrives asynchronously and the listener runs on the main executor, so it
     * may touch views.
     */
    private fun iniciarCamera() {
        reiniciarUi()

        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                cameraProvider = provider

                val preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(binding.preview.surfaceProvider)
                }

                val capture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    // The preview has no display until it is attached; the window's display serves then.
                    .setTargetRotation((binding.preview.display ?: windowManager.defaultDisplay).rotation)
                    .build()

                // Falls back to the front camera on devices that report no back camera.
                val seletor = if (provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) {
                    CameraSelector.DEFAULT_BACK_CAMERA
                } else {
                    CameraSelector.DEFAULT_FRONT_CAMERA
                }

                // Unbinding first keeps a restart from leaving the previous preview and capture
                // use cases attached.
                provider.unbindAll()
                provider.bindToLifecycle(this, seletor, preview, capture)
                imageCapture = capture
                cameraPronta = true
                revelarBotoes()

            } catch (e: Exception) {
                // Any failure, from providerFuture.get() or from binding, leaves capture disabled
                // and replaces the camera with an in-screen message.
                cameraPronta = false
                mostrarMensagem(
                    getString(R.string.camera_unavailable),
                    getString(R.string.camera_open_failed)
                )
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun tirarFoto() {
        // Taps during an ongoing capture or decode are dropped silently.
        if (processando) return
        if (!cameraPronta) {
            avisar(
                getString(R.string.camera_wait_title),
                getString(R.string.camera_wait_text)
            )
            return
        }

        // A null capture ends the method quietly even though cameraPronta is true.
        val capture = imageCapture ?: return
        val ficheiro = File(cacheDir, "guia_${System.currentTimeMillis()}.jpg")
        val saida = ImageCapture.OutputFileOptions.Builder(ficheiro).build()

        // Set before takePicture so that a quick second tap is already blocked; onError or the
        // finally in processarFicheiro clears it again.
        processando = true
        binding.btnCapturar.isEnabled = false

        capture.takePicture(saida, executor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Callbacks arrive on the executor thread, so processing is posted to the UI
                // thread.
                runOnUiThread { processarFicheiro(ficheiro) }
            }

            override fun onError(exception: ImageCaptureException) {
                runOnUiThread {
                    processando = false
                    binding.btnCapturar.isEnabled = true
                    // Removes whatever partial file the failed capture may have left in the cache.
                    ficheiro.delete()
                    avisar(
                        getString(R.string.camera_error),
                        exception.message.orEmpty()
                    )
                }
            }
        })
    }

    private fun processarFicheiro(ficheiro: File) {
        // Runs in lifecycleScope, so the coroutine is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            try {
                val original = withContext(Dispatchers.IO) {
                    Imagem.carregar(ficheiro.absolutePath)
                }
                // The temporary JPEG is deleted once loading is done, whether or not the decode
                // succeeded.
                ficheiro.delete()

                if (original == null) {
                    avisar(
                        getString(R.string.photo_invalid),
                        getString(R.string.camera_photo_invalid_hint)
                    )
                    return@launch
                }

                processarBitmap(original)
            } finally {
                // In finally, so capture is re-enabled even after an early return or an exception
                // from processing.
                processando = false
                binding.btnCapturar.isEnabled = true
            }
        }
    }

    private fun abrirGaleria() {
        try {
            // Launching can throw when no app can handle the picker; the exception is turned into
            // a toast.
            escolhaGaleria.launch("image/*")
        } catch (e: Exception) {
            avisar(
                getString(R.string.camera_gallery_unavailable),
                getString(R.string.camera_photo_invalid_hint)
            )
        }
    }

    private fun processarGaleria(uri: Uri) {
        // Unlike tirarFoto, this path does not disable the capture button, but a capture tap still
        // returns early through processando.
        if (processando) return
        processando = true

        lifecycleScope.launch {
            try {
                val mime = contentResolver.getType(uri)
                // A null MIME type is allowed through; only a known non-image type is rejected.
                if (mime != null && !mime.startsWith("image/")) {
                    avisar(
                        getString(R.string.camera_file_invalid),
                        getString(R.string.camera_photo_invalid_hint)
                    )
                    return@launch
                }

                // Limite de 12 MB antes de descodificar.
                val tamanho = withContext(Dispatchers.IO) {
                    // When the length can't be read the result is -1, which passes the limit
                    // below, so decoding is still attempted.
                    try {
                        contentResolver.openAssetFileDescriptor(uri, "r")
                            ?.use { it.length } ?: -1L
                    } catch (e: Exception) {
                        -1L
                    }
                }
                // The limit is 12 × 1024 × 1024 = 12,582,912 bytes; a 13,000,000-byte file is
                // rejected before any decode.
                if (tamanho > 12L * 1024 * 1024) {
                    avisar(
                        getString(R.string.photo_too_large),
                        getString(R.string.camera_file_too_large)
                    )
                    return@launch
                }

                val original = withContext(Dispatchers.IO) {
                    Imagem.carregar(this@CameraActivity, uri)
                }

                if (original == null) {
                    avisar(
                        getString(R.string.photo_invalid),
                        getString(R.string.camera_photo_invalid_hint)
                    )
                    return@launch
                }

                processarBitmap(original)
            } finally {
                processando = false
            }
        }
    }

    /** Valida a resolução mínima, processa e mostra a pré-visualização. */
    private suspend fun processarBitmap(original: android.graphics.Bitmap) {
        val largura = original.width
        val altura = original.height
        // The longer side is checked against MIN_LARGURA and the shorter against MIN_ALTURA, so
        // orientation doesn't matter: a 900×1600 portrait image is tested as 1600 and 900.
        if (maxOf(largura, altura) < Imagem.MIN_LARGURA || minOf(largura, altura) < Imagem.MIN_ALTURA) {
            avisar(
                getString(R.string.camera_unavailable),
                getString(R.string.camera_resolution_received, largura, altura)
            )
            return
        }

        // Processing runs on the IO dispatcher; a null result is reported with the too-large
        // message.
        val processada = withContext(Dispatchers.IO) {
            Imagem.processar(original)
        }

        if (processada == null) {
            avisar(
                getString(R.string.photo_too_large),
                getString(R.string.camera_photo_invalid_hint)
            )
            return
        }

        // Stored before showing, so usarFoto can return it once the preview is visible.
        foto = processada
        // Flash breve simula o disparo do obturador.
        withContext(Dispatchers.Main) { piscarObturador() }
        mostrarFoto(processada)
    }

    private fun mostrarFoto(processada: FotoProcessada) {
        // The camera is released while the still is shown; reiniciarCamera binds it again.
        cameraProvider?.unbindAll()
        cameraPronta = false

        // The preview is decoded from the processed base64, so the user sees exactly what usarFoto
        // will return rather than the original bitmap.
        val bitmap = Imagem.deBase64(processada.base64)
        binding.imgPreview.setImageBitmap(bitmap)
        binding.imgPreview.visibility = View.VISIBLE
        binding.preview.visibility = View.GONE
        binding.frameCamera.visibility = View.GONE
        binding.tvDicaCamera.visibility = View.GONE
        binding.btnCapturar.visibility = View.GONE
        binding.wrapMensagem.visibility = View.GONE
        binding.btnRepetir.visibility = View.VISIBLE
        binding.btnUsarFoto.visibility = View.VISIBLE

        Animacoes.pop(binding.imgPreview, escalaInicial = 0.96f)
        Animacoes.entrada(
            binding.btnRepetir, binding.btnUsarFoto,
            startY = 10f, delay = 120, stagger = 70
        )
    }

    /** Animação de flash branco, como o obturador de uma máquina. */
    fun piscarObturador() {
        // Returns without animating when Animacoes.ativas is false.
        if (!Animacoes.ativas(this)) return
        binding.flashShutter.apply {
            // Cancelling first makes a repeated flash restart from zero instead of stacking on a
            // running fade.
            animate().cancel()
            alpha = 0f
            animate().alpha(0.85f).setDuration(70).withEndAction {
                animate().alpha(0f).setDuration(200).start()
            }.start()
        }
    }

    /** O disparador entra com um pop quando a câmara fica pronta, só uma vez. */
    private fun revelarBotoes() {
        if (animouBotoes) return
        animouBotoes = true
        Animacoes.pop(binding.btnCapturar, escalaInicial = 0.82f)
        Animacoes.surgir(binding.frameCamera, atrasoMs = 40, translacaoDp = 8f, duracaoMs = 320)
    }

    private fun reiniciarCamera() {
        // Clearing foto means usarFoto warns until a new photo has been processed.
        foto = null
        iniciarCamera()
    }

    /** Repõe a interface para o estado de câmara pronta. */
    private fun reiniciarUi() {
        binding.wrapMensagem.visibility = View.GONE
        binding.frameCamera.visibility = View.VISIBLE
        binding.tvDicaCamera.visibility = View.VISIBLE
        binding.btnCapturar.visibility = View.VISIBLE
        binding.btnCapturar.isEnabled = true
        binding.btnRepetir.visibility = View.GONE
        binding.btnUsarFoto.visibility = View.GONE
        binding.imgPreview.visibility = View.GONE
        // Dropping the drawable releases the view's reference to the previous bitmap.
        binding.imgPreview.setImageDrawable(null)
        binding.preview.visibility = View.VISIBLE
        binding.btnGaleria.visibility = View.VISIBLE
    }

    /** Mostra uma mensagem clara dentro do próprio ecrã em vez de fechar. */
    private fun mostrarMensagem(titulo: String, texto: String) {
        // Unbinds the camera so nothing captures behind the message; the gallery button stays
        // visible so a picture can still be chosen.
        cameraProvider?.unbindAll()
        cameraPronta = false

        binding.wrapMensagem.visibility = View.VISIBLE
        binding.tvMsgTitulo.text = titulo
        binding.tvMsgTexto.text = texto

        binding.frameCamera.visibility = View.GONE
        binding.tvDicaCamera.visibility = View.GONE
        binding.btnCapturar.visibility = View.GONE
        binding.btnRepetir.visibility = View.GONE
        binding.btnUsarFoto.visibility = View.GONE
        binding.btnGaleria.visibility = View.VISIBLE
    }

    private fun usarFoto() {
        val processada = foto
        if (processada == null) {
            avisar(
                getString(R.string.photo_required),
                getString(R.string.camera_capture_missing)
            )
            return
        }

        try {
            // Guardamos o base64 num ficheiro da cache em vez de o meter no Intent.
            val ficheiro = File(cacheDir, "foto_${System.currentTimeMillis()}.b64")
            ficheiro.writeText(processada.base64, Charsets.UTF_8)

            val resultado = Intent()
                .putExtra(EXTRA_FICHEIRO, ficheiro.absolutePath)
                .putExtra(EXTRA_LARGURA, processada.largura)
                .putExtra(EXTRA_ALTURA, processada.altura)

            // The result is set before finish so that it is delivered to the caller.
            setResult(RESULT_OK, resultado)
            Toast.makeText(this, R.string.camera_ready, Toast.LENGTH_SHORT).show()
            finish()
        } catch (e: Exception) {
            avisar(
                getString(R.string.photo_required),
                getString(R.string.camera_save_failed)
            )
        }
    }

    private fun avisar(titulo: String, mensagem: String) {
        // For example, avisar("Erro", "") shows "Erro", while avisar("Erro", "Sem rede") shows
        // "Erro — Sem rede".
        val texto = if (mensagem.isBlank() || mensagem == titulo) {
            titulo
        } else {
            "$titulo — $mensagem"
        }
        Toast.makeText(this, texto, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Unbinds and drops the provider before the executor is shut down; shutdown stops new
        // tasks without interrupting a running one.
        cameraProvider?.unbindAll()
        cameraProvider = null
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Extra keys that the caller uses to read the result Intent.
     */
    companion object {
        const val EXTRA_FICHEIRO = "foto_ficheiro_cache"
        const val EXTRA_LARGURA = "foto_largura"
        const val EXTRA_ALTURA = "foto_altura"
    }
}
