package com.igexin.push.schedule;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.schedule.periodic.PeriodicTask;

/** Owner of the BI upload task ({@link BiUploadBaseTask#outer}): once its period has passed, it queues the upload. */
public final class BiUploadScheduler implements PeriodicTask {
    public long timestamp = 0;

    @Override
    public final void clear() {
        TaskDispatcher.getInstance().runOrEnqueue(new BiUploadBaseTask(this), false, true);
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final boolean isExpired() {
        return (System.currentTimeMillis() - this.timestamp) > PushConfig.DEFAULT_INTERVAL;
    }
}
