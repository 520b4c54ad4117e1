// Stand-in for Google Play services fused location (play-services-location) under Robolectric,
// not the library itself: only what the app calls, written from its callers. Fixes come from the
// device's own LocationManager (set in a run through Robolectric's ShadowLocationManager).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * An already settled answer (a fix, possibly null, or a failure). Each listener is posted to the
 * main thread, like the real Task, and is skipped if the token was cancelled by then.
 */
final class LocationTask extends Task<Location> {

    private final Location resultado;
    private final Exception falha;
    private final CancellationToken token;
    private final Handler principal = new Handler(Looper.getMainLooper());

    LocationTask(Location resultado, Exception falha, CancellationToken token) {
        this.resultado = resultado;
        this.falha = falha;
        this.token = token;
    }

    @Override
    public Task<Location> addOnSuccessListener(OnSuccessListener<? super Location> listener) {
        principal.post(() -> {
            if (falha == null && !cancelado()) listener.onSuccess(resultado);
        });
        return this;
    }

    @Override
    public Task<Location> addOnFailureListener(OnFailureListener listener) {
        principal.post(() -> {
            if (falha != null && !cancelado()) listener.onFailure(falha);
        });
        return this;
    }

    private boolean cancelado() {
        return token != null && token.isCancellationRequested();
    }
}
