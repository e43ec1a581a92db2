package com.evveza.common.executor;

/**
 * A task that the background executor orders by its priority.
 */
public abstract class PriorityRunnable implements Runnable {
    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority == null ? Priority.MEDIUM : priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
