// Stand-in for the Sentry Android client (com.joshdholtz.sentry): an error-reporting service, so
// captured errors are only written to the log.
package com.joshdholtz.sentry;

import android.util.Log;

/** Records errors that the app reports; here they go to the log. */
public final class Sentry {

    private static final String TAG = "Sentry";

    private Sentry() {
    }

    /** Logs the throwable with its stack trace and causes. */
    public static void captureException(Throwable t) {
        Log.e(TAG, "captured exception", t);
    }
}
