/*
 * Delayed job that, when it runs, checks the manager's pending counter total and, only if it is
 * above zero, queues a counter upload on the manager's single-thread executor. The check happens
 * at run time, so the job does nothing if the total is zero by then.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.push.JobScheduler;

final class CounterFlushTask extends JobScheduler.Job {

    public final StatManager manager;

    public CounterFlushTask(StatManager statManager) {
        manager = statManager;
    }

    @Override
    public final String getId() {
        return H73bbfddb._se_v1("")
                .intern();
    }

    @Override
    public final void run() {
        if (StatManager.getCounterCount(manager) > 0) {
            StatManager.getExecutor(manager).execute(new CounterUploadTask(this));
        }
    }
}
