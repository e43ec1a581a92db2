package com.evveza.common.executor;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared background executor. Waiting tasks run in priority order (IMMEDIATE first), tasks of
 * equal priority in submission order.
 */
public class DefaultExecutorSupplier {
    private static volatile DefaultExecutorSupplier instance;

    private final ThreadPoolExecutor backgroundTasks;

    private DefaultExecutorSupplier() {
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        backgroundTasks = new PriorityThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
        backgroundTasks.allowCoreThreadTimeOut(true);
    }

    public static DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            synchronized (DefaultExecutorSupplier.class) {
                if (instance == null) {
                    instance = new DefaultExecutorSupplier();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return backgroundTasks;
    }

    private static final class PriorityThreadFactory implements ThreadFactory {
        private final int threadPriority;
        private final AtomicInteger count = new AtomicInteger();

        PriorityThreadFactory(int threadPriority) {
            this.threadPriority = threadPriority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Runnable wrapper = () -> {
                try {
                    Process.setThreadPriority(threadPriority);
                } catch (Throwable ignored) {
                }
                runnable.run();
            };
            Thread thread = new Thread(wrapper, "yy-background-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    private static final class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
        private final AtomicLong sequence = new AtomicLong();

        PriorityThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, ThreadFactory factory) {
            super(core, max, keepAlive, unit, new PriorityBlockingQueue<>(), factory);
        }

        @Override
        public void execute(Runnable command) {
            if (command instanceof PriorityFutureTask) {
                super.execute(command);
            } else {
                super.execute(new PriorityFutureTask<Void>(command, null, priorityOf(command), sequence.getAndIncrement()));
            }
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new PriorityFutureTask<>(runnable, value, priorityOf(runnable), sequence.getAndIncrement());
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            return new PriorityFutureTask<>(callable, Priority.MEDIUM, sequence.getAndIncrement());
        }

        private static Priority priorityOf(Runnable runnable) {
            return runnable instanceof PriorityRunnable ? ((PriorityRunnable) runnable).getPriority() : Priority.MEDIUM;
        }
    }

    private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<?>> {
        private final Priority priority;
        private final long order;

        PriorityFutureTask(Runnable runnable, T value, Priority priority, long order) {
            super(runnable, value);
            this.priority = priority;
            this.order = order;
        }

        PriorityFutureTask(Callable<T> callable, Priority priority, long order) {
            super(callable);
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(PriorityFutureTask<?> other) {
            int byPriority = other.priority.ordinal() - priority.ordinal();
            if (byPriority != 0) {
                return byPriority;
            }
            return Long.compare(order, other.order);
        }
    }
}
