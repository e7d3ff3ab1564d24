package com.igexin.base.lib.net.transport.socket.callback;

import java.net.Socket;

/** Events of the socket connect task. */
public interface ConnectCallback {
    void onConnected(Socket socket);

    void onAborted();

    void onFinished();

    void onError(Exception e);
}
