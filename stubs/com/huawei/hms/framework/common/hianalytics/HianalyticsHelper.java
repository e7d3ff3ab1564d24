// Stand-in for the HiAnalytics reporting SDK, which can't be had: reporting is off, events only go to the log.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return false;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        Log.d("HianalyticsHelper", eventId + " " + data);
    }
}
