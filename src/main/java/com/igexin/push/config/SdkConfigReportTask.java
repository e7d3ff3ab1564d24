package com.igexin.push.config;

import com.igexin.push.task.DbTask;

/** Saves the report interval the app set (PushConfig.reportInterval). */
public final class SdkConfigReportTask extends DbTask {
    private final SdkConfig sdkConfig;

    public SdkConfigReportTask(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public final void execute() {
        sdkConfig.save(database, SdkConfig.ROW_REPORT_INTERVAL, String.valueOf(PushConfig.reportInterval));
    }
}
