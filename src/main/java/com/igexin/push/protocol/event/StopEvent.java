package com.igexin.push.protocol.event;

import com.igexin.taskqueue.TaskBase;

/** Event for the connection listener: the socket loops of the push connection have ended. Not a task (id >= 0): the dispatcher hands it to the consumers. */
public final class StopEvent extends TaskBase {
    @Override
    public final int getType() {
        return 0;
    }
}
