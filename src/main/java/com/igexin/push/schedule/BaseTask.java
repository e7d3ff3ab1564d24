package com.igexin.push.schedule;

import com.igexin.taskqueue.Task;

/** A one-off piece of work for the task dispatcher: it runs {@link #execute()} when the dispatcher runs it. */
public abstract class BaseTask extends Task {
    public static final int TYPE = -2147483640;

    public BaseTask() {
        super(0);
    }

    @Override
    public void beforeRun() {
        super.beforeRun();
        execute();
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void cleanup() {
    }
}
