/*
 * Delayed job that, when it runs, checks how many events the manager holds and, only if there is
 * at least one, queues an event upload on the manager's single-thread executor. The count is read
 * at run time, not when scheduled.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.push.JobScheduler;

final class EventFlushTask extends JobScheduler.Job {

    public final StatManager manager;

    public EventFlushTask(StatManager statManager) {
        manager = statManager;
    }

    @Override
    public final String getId() {
        return H73bbfddb._se_v1("")
                .intern();
    }

    @Override
    public final void run() {
        if (StatManager.getPendingEventCount(manager) > 0) {
            StatManager.getExecutor(manager).execute(new EventUploadTask(this));
        }
    }
}
