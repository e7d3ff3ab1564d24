package com.igexin.base.lib.net.transport.socket.callback;

/** Events of the socket read loop. */
public interface SocketCallback {
    void onStarted();

    void onFinished();

    void onError(Exception e);
}
