package mz.co.logitrack.motorista.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Envia as fases pendentes via [FasesManager].
 * Sem rede ou com falhas → tenta mais tarde; sessão expirada → só após novo login.
 */
class FasesWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val r = FasesManager.sincronizar(applicationContext)
        return when {
            r.sessaoExpirada -> Result.success()
            r.aguardaRede || r.falhas > 0 -> Result.retry()
            else -> Result.success()
        }
    }
}
