package mz.co.logitrack.motorista.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationServices
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Geo
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.data.local.PosicaoEntity

/**
 * Obtém uma posição via Fused Location, guarda na fila e dispara a sync.
 */
class TrackingWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Every path returns success, so WorkManager never counts this run as failed or retries it; a
     * skipped position just waits for the next run.
     */
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // A grant for either fine or coarse location is enough to continue.
        val perm = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        // With no location grant the run ends quietly before the location client is called.
        if (!perm) return Result.success()

        val prefs = Prefs(ctx)
        if (prefs.token.isNullOrBlank()) return Result.success()
        val entidade = AppDb.get(ctx).filaDao().ultimoCarregamento(prefs.userId)
            ?: return Result.success() // sem carregamento → nada a fazer

        // Obtém a última posição conhecida pelo serviço de localização.
        val loc: Location? = try {
            // Turns the Task callbacks into a suspend call: a success with no cached fix and a
            // failure both resume with null, and any exception thrown here also becomes null.
            suspendCancellableCoroutine { cont ->
                LocationServices.getFusedLocationProviderClient(ctx)
                    .lastLocation
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resume(null) }
            }
        } catch (e: Exception) { null }

        // The fix is kept only if its accuracy in metres is within the limit from the stored
        // references and its age, now minus loc.time, is within the maximum; a fix 90,000 ms old
        // passes only if that maximum is at least 90,000.
        if (loc != null && loc.accuracy <= Geo.precisaoMaxima(prefs.lerReferencias()) &&
            System.currentTimeMillis() - loc.time <= Geo.IDADE_MAXIMA_POSICAO_MS) {

            // A loaded record with a null carregamentoId ends the run without saving anything.
            val carregamentoId = entidade.carregamentoId ?: return Result.success()
            // Each point gets a new random UUID and is stamped with the fix's own time, not the
            // current time.
            AppDb.get(ctx).posicaoDao().inserir(
                PosicaoEntity(
                    carregamentoId = carregamentoId,
                    motoristaId = prefs.userId,
                    latitude = loc.latitude, longitude = loc.longitude, precisaoMetros = loc.accuracy.toDouble(),
                    uuidPonto = UUID.randomUUID().toString(),
                    timestamp = Formato.iso(Date(loc.time)),
                )
            )
            // Sync runs only after a point has been inserted.
            SyncManager.sincronizar(ctx)
        }
        return Result.success()
    }
}
