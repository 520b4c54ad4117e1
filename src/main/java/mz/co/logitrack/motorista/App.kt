/*
 * Schedules the app's background work when the process starts. onCreate first initialises
 * CriptoLocal and then enqueues two unique periodic WorkManager jobs, one for sync and one for
 * tracking. Both jobs share one interval in minutes, which is derived from the driver's stored
 * preferences through Geo.
 */
package mz.co.logitrack.motorista

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import mz.co.logitrack.motorista.util.CriptoLocal
import mz.co.logitrack.motorista.util.Geo
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.worker.SyncWorker
import mz.co.logitrack.motorista.worker.TrackingWorker

/** Inicialização global: cripto local e agendamento de trabalhos. */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        CriptoLocal.init(this)
        agendarTrabalhos()
    }

    private fun agendarTrabalhos() {
        val rede = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val intervalo = intervaloSincronizacao()

        // Sincronização — intervalo definido nas referências do motorista
        val sync = PeriodicWorkRequestBuilder<SyncWorker>(intervalo, TimeUnit.MINUTES)
            .setConstraints(rede).build()
        // Rastreamento, com o mesmo intervalo e sem exigir rede
        val tracking = PeriodicWorkRequestBuilder<TrackingWorker>(intervalo, TimeUnit.MINUTES).build()

        val wm = WorkManager.getInstance(this)
        // The UPDATE policy reuses the unique name on each app start, so the existing job is
        // updated rather than duplicated.
        wm.enqueueUniquePeriodicWork("logitrack_sync", ExistingPeriodicWorkPolicy.UPDATE, sync)
        wm.enqueueUniquePeriodicWork("logitrack_tracking", ExistingPeriodicWorkPolicy.UPDATE, tracking)
    }

    /**
     * The interval is clamped to WorkManager's 15-minute periodic minimum. For example, 5 from Geo
     * becomes 15, while 30 stays 30.
     */
    private fun intervaloSincronizacao(): Long =
        maxOf(15L, Geo.intervaloMinutos(Prefs(this).lerReferencias()))
}
