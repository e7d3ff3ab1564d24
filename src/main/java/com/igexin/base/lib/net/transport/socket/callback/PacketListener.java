package com.igexin.base.lib.net.transport.socket.callback;

import com.igexin.taskqueue.Task;

/** Events of the socket write loop. */
public interface PacketListener {
    void onTaskSent(Task task);

    void onFinished();

    void onError(Exception e);
}
