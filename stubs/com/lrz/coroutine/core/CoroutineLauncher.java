// Stand-in for com.lrz.coroutine (small task library, published on no registry here): wraps a task
// into a flow (ei) to subscribe to and execute.
package com.lrz.coroutine.core;

import com.lrz.coroutine.flow.Task;
import com.lrz.coroutine.flow.ei;

public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    public static <T> ei<T> create(Task<T> task) {
        return new ei<>(task);
    }
}
