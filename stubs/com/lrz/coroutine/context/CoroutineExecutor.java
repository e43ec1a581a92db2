// Stand-in for com.lrz.coroutine (small task library, published on no registry here): runs a Runnable
// on a dispatcher.
package com.lrz.coroutine.context;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.ec.ee;

public final class CoroutineExecutor {
    private CoroutineExecutor() {
    }

    public static void execute(Dispatcher dispatcher, Runnable runnable) {
        ee.start(dispatcher, runnable, 0L);
    }
}
