package com.igexin.push.core.dispatch.action;

import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.strategy.packet.SyncCmd;

/** Sync command of the server: notes the time and resends what waits for the server. */
public final class ScheduleAction extends BaseAction {
    @Override
    public boolean handle(Object data) {
        if (data instanceof SyncCmd) {
            PushState.lastSyncTime = System.currentTimeMillis();
            PushDispatcher.resendPending();
        }
        return true;
    }
}
