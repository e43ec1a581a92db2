// Stand-in for com.lrz.coroutine (small task library, published on no registry here): its error log,
// written to android.util.Log.
package com.lrz.coroutine;

import android.util.Log;

public final class CoroutineLog {
    private CoroutineLog() {
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg == null ? "" : msg, t);
    }
}
