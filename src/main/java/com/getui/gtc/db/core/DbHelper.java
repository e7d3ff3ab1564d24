/*
 * Lazy singleton whose RetryStore keeps two "gtc_retry" entries per task id. GtcProvider needs a
 * context before the first getInstance, because the field initializer builds the store.
 */
package com.getui.gtc.db.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/**
 * 下载重试记录：每个任务的失败次数与上次时间
 */
public final class DbHelper {
    private static DbHelper instance;
    public final RetryStore store = new RetryStore(GtcProvider.context());

    public static synchronized DbHelper getInstance() {
        if (instance == null) instance = new DbHelper();
        return instance;
    }

    public static final class RetryStore {
        private final SharedPreferences prefs;

        RetryStore(Context context) {
            prefs = context.getSharedPreferences("gtc_retry", Context.MODE_PRIVATE);
        }

        public int getFailCount(int taskId) {
            return prefs.getInt(taskId + "_count", 0);
        }

        public long getLastTime(int taskId) {
            return prefs.getLong(taskId + "_time", 0);
        }

        public void saveRetry(int taskId, long time, int count) {
            // Both values go into one edit, so they are committed together; e.g. task 3 writes
            // "3_time" and "3_count".
            prefs.edit().putLong(taskId + "_time", time).putInt(taskId + "_count", count).commit();
        }
    }
}
