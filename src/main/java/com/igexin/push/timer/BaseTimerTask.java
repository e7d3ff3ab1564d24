package com.igexin.push.timer;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.taskqueue.Task;

import java.util.concurrent.TimeUnit;

/**
 * Base of the push timers. The dispatcher runs a timer when its wake time comes: {@link #doTask()} does the work
 * (and usually schedules the next run), then {@link #onReschedule()} may schedule it if doTask did not.
 */
public abstract class BaseTimerTask extends Task {
    /** set when the current run scheduled the next one */
    public boolean scheduled;
    /** cancel() takes the timer out of the queue at once instead of only ending its repetition */
    public boolean stopImmediately;

    public BaseTimerTask(long delay, byte unused) {
        super(0);
        this.wakeTime = System.currentTimeMillis() + delay;
    }

    public abstract void doTask();

    @Override
    public void beforeRun() {
        super.beforeRun();
        this.scheduled = false;
        doTask();
        onReschedule();
    }

    public void onReschedule() {
    }

    public void onCancel() {
    }

    public final void schedule(long delay, TimeUnit unit) {
        this.scheduled = true;
        enqueueWithDelay(delay, unit);
    }

    public final void cancel() {
        this.periodic = false;
        if (this.stopImmediately) {
            TaskDispatcher.getInstance().taskQueue.remove(this);
        }
        onCancel();
    }

    @Override
    public void execute() {
    }

    @Override
    public void cleanup() {
    }
}
