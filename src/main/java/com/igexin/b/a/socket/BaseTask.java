package com.igexin.b.a.socket;

import com.igexin.base64.ChainNode;
import com.igexin.taskqueue.Task;

/**
 * Base of the socket loops (connect, read, write). The dispatcher runs a loop in {@link #beforeRun()};
 * {@link #onFinish()} then reports how it ended.
 */
public abstract class BaseTask extends Task {
    public volatile TaskState state;
    public String errorMessage;

    public BaseTask(int type, ChainNode config) {
        super(type);
        // the loops block on the socket: the dispatcher hands suspended tasks to its thread pool
        this.suspended = true;
    }

    public abstract void stop();

    public final boolean isCanceled() {
        return state == TaskState.CANCELLED;
    }

    @Override
    public void execute() {
    }

    @Override
    public void cleanup() {
    }
}
