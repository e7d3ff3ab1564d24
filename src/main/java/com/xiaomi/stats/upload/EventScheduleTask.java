/*
 * Wraps the event upload job under the same id, so scheduling this task replaces or blocks the
 * job's own entry in the scheduler. When run, it moves the work off the scheduler thread and onto
 * the manager's executor.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.JobScheduler;

// Runs the periodic upload job once, on the manager's executor.
final class EventScheduleTask extends JobScheduler.Job {
    private final StatManager manager;
    private final EventUploadJob job;

    EventScheduleTask(StatManager manager, EventUploadJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String getId() {
        return job.getId();
    }

    @Override
    public void run() {
        StatManager.getExecutor(manager).execute(job);
    }
}
