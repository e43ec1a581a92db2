// Stand-in for com.lrz.coroutine (small task library, published on no registry here): runs a Runnable
// on a dispatcher (same as CoroutineExecutor.execute).
package com.lrz.coroutine.handler;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.ec.ee;

public final class CoroutineRunner {
    private CoroutineRunner() {
    }

    public static void execute(Dispatcher dispatcher, Runnable runnable) {
        ee.start(dispatcher, runnable, 0L);
    }
}
