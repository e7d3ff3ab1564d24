package com.igexin.push.core.action;

import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.packet.StatusPacket;

/** Status reply of the server to the login: the client is online from now on. */
public final class StartupTask extends BaseAction {
    @Override
    public boolean handle(Object data) {
        if (data instanceof StatusPacket) {
            PushState.loggedIn = true;
            PushState.online = true;
            PushState.failureCount = 0;
            if (!PushState.onlineNotified) {
                HostAppBridge.getInstance().notifyOnline();
            }
        }
        return true;
    }
}
