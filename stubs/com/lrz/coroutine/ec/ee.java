// Stand-in for com.lrz.coroutine (small task library, published on no registry here): a job that runs
// one Runnable on a dispatcher, now or after a delay; e0() cancels it if it has not started yet.
// MAIN posts to a Handler on the main Looper; IO hands the Runnable to a pool of daemon threads (a
// timer thread holds delayed ones until they are due).
package com.lrz.coroutine.ec;

import android.os.Handler;
import android.os.Looper;

import com.lrz.coroutine.Dispatcher;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ee {
    private static final AtomicInteger IO_THREADS = new AtomicInteger();
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "coroutine-io-" + IO_THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "coroutine-timer");
        t.setDaemon(true);
        return t;
    });

    private final Dispatcher dispatcher;
    private final Runnable body;
    private volatile boolean cancelled;
    private Handler handler;
    private Future<?> timer;

    private ee(Dispatcher dispatcher, Runnable task) {
        this.dispatcher = Objects.requireNonNull(dispatcher, "dispatcher");
        Objects.requireNonNull(task, "task");
        this.body = () -> {
            if (!cancelled) {
                task.run();
            }
        };
    }

    /** Runs task on dispatcher after delayMs (0 or less: as soon as the dispatcher can). */
    public static ee start(Dispatcher dispatcher, Runnable task, long delayMs) {
        ee job = new ee(dispatcher, task);
        job.schedule(Math.max(0L, delayMs));
        return job;
    }

    private synchronized void schedule(long delayMs) {
        if (dispatcher == Dispatcher.MAIN) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(body, delayMs);
        } else if (delayMs == 0L) {
            IO_POOL.execute(body);
        } else {
            timer = TIMER.schedule(() -> {
                if (!cancelled) {
                    IO_POOL.execute(body);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /** Cancels the job: a run that has not started yet never starts. */
    public synchronized void e0() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(body);
        }
        if (timer != null) {
            timer.cancel(false);
        }
    }
}
