// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the error log
// under the scrambled name its callers use (ea = error); same as CoroutineLog.error.
package com.lrz.coroutine;

public final class e9_2 {
    private e9_2() {
    }

    public static void ea(String tag, String msg, Throwable t) {
        CoroutineLog.error(tag, msg, t);
    }
}
