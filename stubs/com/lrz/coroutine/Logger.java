// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the error log
// under the name Logger; same as CoroutineLog.
package com.lrz.coroutine;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg, Throwable t) {
        CoroutineLog.error(tag, msg, t);
    }
}
