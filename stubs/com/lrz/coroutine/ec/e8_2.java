// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the task entry
// points under the scrambled names their callers use: e8 runs a Runnable on a dispatcher, e9 wraps a
// task into a flow (ei) to subscribe to and execute, ea runs a Runnable after a delay and returns the
// job (ee) that cancels it.
package com.lrz.coroutine.ec;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.flow.ei;
import com.lrz.coroutine.flow.el;

public final class e8_2 {
    private e8_2() {
    }

    public static void e8(Dispatcher dispatcher, Runnable runnable) {
        ee.start(dispatcher, runnable, 0L);
    }

    public static <T> ei<T> e9(el<T> task) {
        return new ei<>(task);
    }

    public static ee ea(Dispatcher dispatcher, Runnable runnable, long delayMs) {
        return ee.start(dispatcher, runnable, delayMs);
    }
}
