// Stand-in for Google Play services fused location (play-services-location) under Robolectric,
// not the library itself: only what the app calls, written from its callers. Fixes come from the
// device's own LocationManager (set in a run through Robolectric's ShadowLocationManager).
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

/**
 * Answers from the device's LocationManager: the newest last-known fix over the enabled
 * providers. Without a location permission the task fails with a SecurityException.
 */
public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The newest fix the device knows (null when there is none); nothing is delivered once the
     * token is cancelled. The stand-in has a single source, so the priority changes nothing.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return responder(cancellationToken);
    }

    /** The newest fix the device knows, or null when there is none. */
    public Task<Location> getLastLocation() {
        return responder(null);
    }

    private Task<Location> responder(CancellationToken token) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return new LocationTask(null, new SecurityException(
                "Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission"), token);
        }
        try {
            return new LocationTask(fixMaisRecente(), null, token);
        } catch (SecurityException e) {
            return new LocationTask(null, e, token);
        }
    }

    /** Newest getLastKnownLocation over the enabled providers (gps, network, fused, ...). */
    private Location fixMaisRecente() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location maisRecente = null;
        for (String fornecedor : lm.getProviders(true)) {
            Location fix = lm.getLastKnownLocation(fornecedor);
            if (fix != null && (maisRecente == null || fix.getTime() > maisRecente.getTime())) {
                maisRecente = fix;
            }
        }
        return maisRecente;
    }
}
