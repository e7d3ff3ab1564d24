package com.igexin.push.config;

import com.igexin.push.task.DbTask;

/** Saves the IDC address list (JSON array) of the server. */
public final class SdkConfigIdcTask extends DbTask {
    private final SdkConfig sdkConfig;
    private final String idcConfig;

    public SdkConfigIdcTask(SdkConfig sdkConfig, String idcConfig) {
        this.sdkConfig = sdkConfig;
        this.idcConfig = idcConfig;
    }

    @Override
    public final void execute() {
        sdkConfig.save(database, SdkConfig.ROW_IDC_CONFIG, idcConfig);
    }
}
