/*
 * Carries one event record and, whenever it is run and on whatever thread runs it, passes that
 * record with its manager to StatManager.handleEvent.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.EventRecord;

final class EventWriteTask implements Runnable {
    private final StatManager manager;
    private final EventRecord record;

    EventWriteTask(StatManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatManager.handleEvent(manager, record);
    }
}
