package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

// Runs the periodic upload job once, on the manager's executor.
final class EventScheduleTask extends k.a {
    private final StatManager manager;
    private final an job;

    EventScheduleTask(StatManager manager, an job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return job.a();
    }

    @Override
    public void run() {
        StatManager.getExecutor(manager).execute(job);
    }
}
