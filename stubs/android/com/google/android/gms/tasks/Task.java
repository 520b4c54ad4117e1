// Stand-in for Google Play services Tasks (play-services-tasks) under Robolectric, not the
// library itself: only what the app calls, written from its callers.
package com.google.android.gms.tasks;

/** Result of an asynchronous call; listeners are delivered on the main thread. */
public abstract class Task<TResult> {

    /** Called with the result when the task succeeds. */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** Called with the exception when the task fails. */
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
