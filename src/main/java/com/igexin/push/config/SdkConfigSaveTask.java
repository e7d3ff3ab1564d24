package com.igexin.push.config;

import com.igexin.push.task.DbTask;

/** Saves a row of the SDK config: the config text of the server, or an interval the app set. */
public final class SdkConfigSaveTask extends DbTask {
    private final SdkConfig sdkConfig;
    private final int row;
    private final String value;

    public SdkConfigSaveTask(SdkConfig sdkConfig, String config) {
        this(sdkConfig, SdkConfig.ROW_CONFIG, config);
    }

    public SdkConfigSaveTask(SdkConfig sdkConfig, int row, String value) {
        this.sdkConfig = sdkConfig;
        this.row = row;
        this.value = value;
    }

    @Override
    public final void execute() {
        sdkConfig.save(database, row, value);
    }
}
