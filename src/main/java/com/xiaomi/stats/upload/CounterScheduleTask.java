package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

// Runs the periodic upload job once, on the manager's executor.
final class CounterScheduleTask extends k.a {
    private final StatManager manager;
    private final ao job;

    CounterScheduleTask(StatManager manager, ao job) {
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
