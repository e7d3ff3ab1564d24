package com.igexin.push.strategy;

import com.igexin.b.a.socket.TaskDispatcher;
import com.igexin.push.core.PushState;

/** Holds the reconnect delay strategy of the push connection and the switch that lets it be changed. */
public final class CmdDispatcher {
    public boolean enabled;
    public DelayStrategy strategy = new ReconnectBackoff();

    private CmdDispatcher() {
    }

    /** The network changed: the back-off starts over. */
    public final void refresh() {
        PushState.retryDelay = 0L;
    }

    /** The server answered a heartbeat: the connection is alive, the back-off starts over. */
    public final void onHeartbeatReceived() {
        PushState.retryDelay = 0L;
    }

    /** The read loop stopped on a read failure: the socket layer closes and reconnects. */
    public final void handleReadFailure() {
        TaskDispatcher.getInstance().onSocketError();
    }

    public static final class Holder {
        private static final CmdDispatcher INSTANCE = new CmdDispatcher();

        private Holder() {
        }

        public static CmdDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
