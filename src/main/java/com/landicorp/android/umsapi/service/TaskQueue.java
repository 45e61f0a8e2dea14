package com.landicorp.android.umsapi.service;

/**
 * The driver's timer on the main thread: runs a task once after a delay, and keeps the task that
 * is pending so that it can be replaced or dropped.
 */
public class TaskQueue {
    private DispatchingHandler handler;
    private Runnable current;

    public void init() {
        this.handler = new DispatchingHandler();
    }

    public void start() {
        this.handler.start();
    }

    public void scheduleTask(Runnable task, long delayMillis) {
        setCurrent(task);
        this.handler.postDelayed(task, delayMillis);
    }

    public void cancelTask(Runnable task) {
        this.handler.removeCallbacks(task);
        if (this.current == task) {
            this.current = null;
        }
    }

    public void cancel(Runnable task) {
        cancelTask(task);
    }

    // A pending task other than the new one is dropped; null drops whatever is pending.
    public void setCurrent(Runnable task) {
        if (this.current != null && this.current != task) {
            this.handler.removeCallbacks(this.current);
        }
        this.current = task;
    }
}
