// Stand-in for Google Play services fused location (play-services-location) under Robolectric,
// not the library itself: only what the app calls, written from its callers. Fixes come from the
// device's own LocationManager (set in a run through Robolectric's ShadowLocationManager).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/** Entry point for the fused location client. */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
