// Stand-in for Google Play services Tasks (play-services-tasks) under Robolectric, not the
// library itself: only what the app calls, written from its callers.
package com.google.android.gms.tasks;

/** Owns one {@link CancellationToken} and cancels it. */
public class CancellationTokenSource {

    private final Token token = new Token();

    public CancellationToken getToken() {
        return token;
    }

    public void cancel() {
        token.cancelled = true;
    }

    private static final class Token extends CancellationToken {
        private volatile boolean cancelled;

        @Override
        public boolean isCancellationRequested() {
            return cancelled;
        }
    }
}
