package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.JobScheduler;

// Runs the periodic upload job once, on the manager's executor.
final class EventScheduleTask extends JobScheduler.Job {
    private final StatManager manager;
    private final an job;

    EventScheduleTask(StatManager manager, an job) {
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
