package mz.co.logitrack.motorista.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Envia a fila local e as posições pendentes via [SyncManager].
 * Sem rede ou com falhas → tenta mais tarde; sessão expirada → só após novo login.
 */
class SyncWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val r = SyncManager.sincronizar(applicationContext)
        return when {
            r.sessaoExpirada -> Result.success()
            r.semRede || r.falhas > 0 -> Result.retry()
            else -> Result.success()
        }
    }
}
