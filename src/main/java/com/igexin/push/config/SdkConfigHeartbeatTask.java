package com.igexin.push.config;

import com.igexin.push.task.DbTask;

/** Saves the heartbeat interval the app set (PushConfig.heartbeatInterval). */
public final class SdkConfigHeartbeatTask extends DbTask {
    private final SdkConfig sdkConfig;

    public SdkConfigHeartbeatTask(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public final void execute() {
        sdkConfig.save(database, SdkConfig.ROW_HEARTBEAT_INTERVAL, String.valueOf(PushConfig.heartbeatInterval));
    }
}
