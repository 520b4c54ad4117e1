/*
 * Shows the signed-in user how many queue items are still stored on the device and when the last
 * sync happened. onCreate sets up the layout and Prefs, makes both buttons close the screen,
 * writes the last-sync text once and then starts watching the queue. The count updates live only
 * while the screen is at least STARTED, because the database flow is collected inside
 * repeatOnLifecycle.
 */
package mz.co.logitrack.motorista.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.databinding.ActivityOfflineBinding
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs

/** Explica o que ja esta guardado no aparelho e quando houve a ultima sincronizacao. */
class OfflineActivity : AppCompatActivity() {
    lateinit var binding: ActivityOfflineBinding
    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOfflineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = Prefs(this)
        binding.btnFechar.setOnClickListener { finish() }
        binding.btnContinuar.setOnClickListener { finish() }
        atualizarUltimaSync()
        observarFila()
    }

    private fun observarFila() {
        val userId = prefs.userId
        // With no stored user id (zero or negative) there is nothing to query, so the none-saved
        // text is shown and no collector starts.
        if (userId <= 0) {
            binding.tvGuardados.setText(R.string.sync_saved_none)
            return
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only PENDENTE and REJEITADO items count, e.g. two PENDENTE, one REJEITADO and
                // one other give 3 and the plural text.
                AppDb.get(this@OfflineActivity).filaDao().resumos(userId).collectLatest { itens ->
                    val total = itens.count { it.estado == "PENDENTE" || it.estado == "REJEITADO" }
                    binding.tvGuardados.text = when (total) {
                        0 -> getString(R.string.sync_saved_none)
                        1 -> getString(R.string.offline_saved_one)
                        else -> getString(R.string.offline_saved_count, total)
                    }
                }
            }
        }
    }

    private fun atualizarUltimaSync() {
        // A stored 0 means never synced, and this text is not refreshed while the screen stays
        // open.
        binding.tvUltimaSync.text = if (prefs.ultimaSync > 0L) {
            getString(R.string.offline_last_sync, Formato.dataHora(prefs.ultimaSync))
        } else {
            getString(R.string.offline_never_sync)
        }
    }
}
