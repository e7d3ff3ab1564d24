package com.igexin.taskqueue;

/**
 * Base of everything the task dispatcher carries: packets, requests and tasks.
 * Tasks have negative type ids and are run by the dispatcher; the others (ids >= 0) go to the registered consumers.
 */
public abstract class TaskBase {

    public volatile boolean removed;
    public volatile boolean queued;

    public abstract int getType();

    public long getKey() {
        return 0L;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    public void beforeRun() {
    }

    public void onExpired() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void release() {
    }
}
