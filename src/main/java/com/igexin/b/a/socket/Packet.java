package com.igexin.b.a.socket;

import com.igexin.base.core.net.SocketTask;
import com.igexin.taskqueue.TaskBase;

/** A packet queued for the write loop of the push socket. */
public final class Packet extends SocketTask {
    public static final int TYPE = -2038;

    public Packet(TaskBase packet) {
        super(TYPE);
        this.packet = packet;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void cleanup() {
    }
}
