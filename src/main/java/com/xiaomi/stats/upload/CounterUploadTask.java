/*
 * When run, flushes the counters at once for the manager held by the given flush task.
 */
package com.xiaomi.stats.upload;

final class CounterUploadTask implements Runnable {
    private final CounterFlushTask task;

    CounterUploadTask(CounterFlushTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatManager.flushCountersNow(task.manager);
    }
}
