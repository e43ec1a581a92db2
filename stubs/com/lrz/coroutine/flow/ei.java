// Stand-in for com.lrz.coroutine (small task library, published on no registry here): a task flow.
// execute runs the task once on a dispatcher, executeTime runs it every periodMs (first run after one
// period) until cancel(); each result goes to the subscriber, on the thread that ran the task or,
// when subscribed with a dispatcher, on that dispatcher.
package com.lrz.coroutine.flow;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.ec.ee;

import java.util.Objects;
import java.util.function.Consumer;

public class ei<T> {
    private final Task<T> task;
    private volatile Consumer<? super T> consumer;
    private volatile Dispatcher consumerDispatcher;
    private volatile boolean cancelled;
    private ee job;

    public ei(Task<T> task) {
        this.task = Objects.requireNonNull(task, "task");
    }

    public ei<T> subscribe(Consumer<? super T> consumer) {
        return subscribe(null, consumer);
    }

    public ei<T> subscribe(Dispatcher dispatcher, Consumer<? super T> consumer) {
        this.consumerDispatcher = dispatcher;
        this.consumer = consumer;
        return this;
    }

    public synchronized ei<T> execute(Dispatcher dispatcher) {
        if (!cancelled) {
            job = ee.start(dispatcher, this::runOnce, 0L);
        }
        return this;
    }

    public ei<T> executeTime(Dispatcher dispatcher, long periodMs) {
        scheduleTick(dispatcher, periodMs);
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (job != null) {
            job.e0();
            job = null;
        }
    }

    private synchronized void scheduleTick(Dispatcher dispatcher, long periodMs) {
        if (cancelled) {
            return;
        }
        job = ee.start(dispatcher, () -> {
            runOnce();
            scheduleTick(dispatcher, periodMs);
        }, periodMs);
    }

    private void runOnce() {
        if (cancelled) {
            return;
        }
        T result = task.submit();
        Consumer<? super T> c = consumer;
        if (cancelled || c == null) {
            return;
        }
        Dispatcher d = consumerDispatcher;
        if (d == null) {
            c.accept(result);
        } else {
            ee.start(d, () -> {
                if (!cancelled) {
                    c.accept(result);
                }
            }, 0L);
        }
    }
}
