// Stand-in for Google Play services fused location (play-services-location) under Robolectric,
// not the library itself: only what the app calls, written from its callers. Fixes come from the
// device's own LocationManager (set in a run through Robolectric's ShadowLocationManager).
package com.google.android.gms.location;

/** Request priorities; only the one the app passes. */
public final class Priority {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
