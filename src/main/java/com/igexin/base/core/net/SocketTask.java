package com.igexin.base.core.net;

import com.igexin.taskqueue.Task;
import com.igexin.taskqueue.TaskBase;

/**
 * A task carrying a packet to send over the push socket.
 */
public abstract class SocketTask extends Task {

    public TaskBase packet;

    public SocketTask(int type) {
        super(type);
    }
}
