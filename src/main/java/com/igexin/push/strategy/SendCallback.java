package com.igexin.push.strategy;

import com.igexin.base.core.task.api.RetryPolicy;
import com.igexin.taskqueue.Task;

import java.util.concurrent.TimeUnit;

/** Timeout of a packet sent "in time": the answer is due {@code task.priority} seconds after it was written. */
public final class SendCallback implements RetryPolicy {
    @Override
    public final boolean isDue(long now, Task task) {
        return now >= task.timestamp + TimeUnit.SECONDS.toMillis(task.priority);
    }

    @Override
    public final void onDue() {
        // the socket layer reconnects after a due packet (TaskDispatcher.processTasks)
    }

    @Override
    public final long getDelay(long now, Task task) {
        return task.timestamp + TimeUnit.SECONDS.toMillis(task.priority) - now;
    }
}
