// Stand-in for Google Play services Tasks (play-services-tasks) under Robolectric, not the
// library itself: only what the app calls, written from its callers.
package com.google.android.gms.tasks;

/** Receives a successful task's result (a Kotlin lambda converts to it). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
