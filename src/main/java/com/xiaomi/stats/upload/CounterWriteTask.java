/*
 * Carries one counter record and its manager, so the record reaches the manager's counter handling
 * only when this runnable runs.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.CounterRecord;

final class CounterWriteTask implements Runnable {
    private final StatManager manager;
    private final CounterRecord record;

    CounterWriteTask(StatManager manager, CounterRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatManager.handleCounter(manager, record);
    }
}
