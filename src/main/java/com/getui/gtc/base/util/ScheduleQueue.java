/*
 * Eager singleton around one single-thread scheduled executor. Every task, immediate or delayed,
 * runs on the same background thread in order of readiness, so a slow task delays all the others.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务队列
 */
public final class ScheduleQueue {
    private static final ScheduleQueue instance = new ScheduleQueue();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduleQueue getInstance() {
        return instance;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }

    public void addSchedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
