/*
 * When run, asks StatManager to flush events now for the manager held by the given flush task.
 */
package com.xiaomi.stats.upload;

final class EventUploadTask implements Runnable {
    private final EventFlushTask task;

    EventUploadTask(EventFlushTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatManager.flushEventsNow(task.manager);
    }
}
