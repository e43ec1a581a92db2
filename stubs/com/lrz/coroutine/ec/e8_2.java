// Stand-in for com.lrz.coroutine (small task library, published on no registry here): the delayed task
// entry point under the scrambled name its caller uses: ea runs a Runnable on a dispatcher after a
// delay and returns the job (ee) that cancels it.
package com.lrz.coroutine.ec;

import com.lrz.coroutine.Dispatcher;

public final class e8_2 {
    private e8_2() {
    }

    public static ee ea(Dispatcher dispatcher, Runnable runnable, long delayMs) {
        return ee.start(dispatcher, runnable, delayMs);
    }
}
