/*
 * Reads its three values from "gtc_data" once at construction, using null or 0 when a value is
 * absent; updateString and updateLong commit by key number without touching the fields.
 */
package com.getui.gtc.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 任务的本地数据；每个字段按编号存放（6: 上次日志上报，7: 日志记录，15: 上次设备信息上报）
 */
public final class DataStore {
    private final SharedPreferences prefs;
    public String logRecords;
    public long lastLogReportTime;
    public long lastDeviceReportTime;

    public DataStore(Context context) {
        prefs = context.getSharedPreferences("gtc_data", Context.MODE_PRIVATE);
        logRecords = prefs.getString("7", null);
        lastLogReportTime = prefs.getLong("6", 0);
        lastDeviceReportTime = prefs.getLong("15", 0);
    }

    public boolean updateString(int index, String value) {
        return prefs.edit().putString(String.valueOf(index), value).commit();
    }

    public boolean updateLong(int index, long value) {
        return prefs.edit().putLong(String.valueOf(index), value).commit();
    }

    public void setLogRecords(String records) {
        // The cached field changes only after the commit succeeds, so it never runs ahead of what
        // is stored.
        if (updateString(7, records)) {
            logRecords = records;
        }
    }
}
