package com.igexin.push.config;

import com.igexin.push.task.DbTask;

/** Saves the config text of the server. */
public final class SdkConfigSaveTask extends DbTask {
    private final SdkConfig sdkConfig;
    private final String config;

    public SdkConfigSaveTask(SdkConfig sdkConfig, String config) {
        this.sdkConfig = sdkConfig;
        this.config = config;
    }

    @Override
    public final void execute() {
        sdkConfig.save(database, SdkConfig.ROW_CONFIG, config);
    }
}
