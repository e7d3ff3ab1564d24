package com.igexin.push.protocol.event;

import com.igexin.taskqueue.TaskBase;

/** Event for the connection listener: the push connection is to be (re)started. Not a task (id >= 0): the dispatcher hands it to the consumers. */
public final class StartEvent extends TaskBase {
    @Override
    public final int getType() {
        return 0;
    }
}
