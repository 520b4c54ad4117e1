// Stand-in for Google Play services Tasks (play-services-tasks) under Robolectric, not the
// library itself: only what the app calls, written from its callers.
package com.google.android.gms.tasks;

/** Tells a running call that its result is no longer wanted. */
public abstract class CancellationToken {

    /** True once the owning {@link CancellationTokenSource} was cancelled. */
    public abstract boolean isCancellationRequested();
}
