/*
 * Runs connection control messages on the given Looper's thread, acting on the shared
 * TaskDispatcher singleton. Each message code selects one action: start a connect when nothing is
 * connected or connecting, hand a connected socket to the dispatcher, mark a reconnect once all
 * tasks are done, reset or close on shutdown, or refresh the connection strategy. Messages handled
 * here run one after another on that thread.
 */
package com.igexin.b.a.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.dispatch.PushDispatcher;

import java.net.Socket;

public final class SocketHandler extends Handler {
    public SocketHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        // Any Throwable thrown by a case, including one from an out-of-range code, is swallowed
        // and the message is dropped.
        try {
            int i = message.what;
            // message.what is translated through MessageCodeMap.SWITCH_MAP; results other than 1
            // and 3 to 6 are ignored.
            switch (MessageCodeMap.SWITCH_MAP[MessageCode.values()[i] - 1]) {
                case 1:
                    TaskDispatcher dispatcher = TaskDispatcher.getInstance();
                    Socket socket = dispatcher.socket;
                    // The socket counts as open only when it exists and is not closed; a connect
                    // starts only if it is not open and no connect loop is running, so a repeated
                    // message cannot start a second connect.
                    boolean z = (socket == null || socket.isClosed()) ? false : true;
                    if (!z && dispatcher.connectLoop == null) {
                        AppLogger.log(StringDecoder._se_v1("").intern());
                        dispatcher.startConnect();
                        return;
                    }
                    AppLogger.log(StringDecoder._se_v1("").intern() + z + StringDecoder._se_v1("").intern() + dispatcher.connectLoop);
                    return;
                case 3:
                    // message.obj must be a Socket; any other object makes the cast throw, which
                    // the catch swallows.
                    TaskDispatcher.getInstance().connect((Socket) message.obj);
                    return;
                case 4:
                    dispatcher = TaskDispatcher.getInstance();
                    // Setting reconnecting makes this fire once: later messages see it set and do
                    // nothing.
                    if (dispatcher.allTasksFinished() && !dispatcher.reconnecting) {
                        dispatcher.resetRunning();
                        dispatcher.reconnecting = true;
                        return;
                    }
                    return;
                case 5:
                    dispatcher = TaskDispatcher.getInstance();
                    dispatcher.clearTasks();
                    // z is reused here to mean that no connect, write or read loop exists.
                    if (dispatcher.connectLoop == null && dispatcher.writeLoop == null && dispatcher.readLoop == null) {
                        z = true;
                    } else {
                        z = false;
                    }
                    // With no loops, or with all tasks already finished, the dispatcher is only
                    // reset; otherwise closeConnections is called instead of a reset.
                    if (z) {
                        dispatcher.resetRunning();
                        return;
                    } else if (dispatcher.allTasksFinished()) {
                        dispatcher.resetRunning();
                        return;
                    } else {
                        dispatcher.closeConnections();
                        return;
                    }
                case 6:
                    TaskDispatcher.getInstance();
                    PushDispatcher.refreshConnection();
                    ConnectionManager.switchStrategy(MessageCode.START);
                    return;
                default:
                    return;
            }
        } catch (Throwable th) {
        }
    }
}
