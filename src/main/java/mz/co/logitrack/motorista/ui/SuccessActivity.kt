/*
 * Shows the finished delivery's receipt code and date, read from the EXTRA_CODIGO and EXTRA_DATA
 * extras of the starting Intent, then plays staged entry animations. The only button just finishes
 * the activity.
 */
package mz.co.logitrack.motorista.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.ActivitySuccessBinding
import mz.co.logitrack.motorista.util.Animacoes

/**
 * Tela de entrega concluída: mostra o código e a data do recibo.
 */
class SuccessActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or blank extra shows the not_available text; for example a code of "  " is
        // replaced.
        binding.tvCodigo.text = intent.getStringExtra(EXTRA_CODIGO)?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)
        binding.tvData.text = intent.getStringExtra(EXTRA_DATA)?.takeIf { it.isNotBlank() }
            ?: getString(R.string.not_available)

        // Volta à tela anterior.
        binding.btnInicio.setOnClickListener { finish() }

        prepararAnimacoes()
    }

    private fun prepararAnimacoes() {
        Animacoes.pop(binding.successCheck, 0.42f, 120)
        Animacoes.entrada(binding.successReceipt, binding.successInfo, startY = 20f, delay = 260, stagger = 90)
        Animacoes.surgir(binding.successAction, 420, 30f)
        Animacoes.pressionar(binding.btnInicio)
    }

    /**
     * Keys a caller must use when putting the code and date into the Intent that opens this
     * screen.
     */
    companion object {
        const val EXTRA_CODIGO = "codigo"
        const val EXTRA_DATA = "data"
    }
}
