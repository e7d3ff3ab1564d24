/*
 * Downloads the action URL of a push item into a file, after checking a per-task counter and
 * timestamp kept through DbHelper to decide whether the task is throttled. isRateLimited both
 * decides and saves the updated counter, so every call to downloadFile changes the stored state.
 */
package com.getui.gtc.net.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.core.DbHelper;
import com.getui.gtc.entity.PushBatch;

import java.io.File;

/**
 * 下载控制器，控制每条下载请求，每条最多请求10次，超过后等待一小时再继续下载
 */
public final class FileDownloader {

    public static void downloadFile(final PushBatch.PushItem pushItem, final String path) throws Exception {
        // A throttled item fails with a RuntimeException before any network call is made.
        if (isRateLimited(pushItem)) {
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        }

        Request request = new Request.Builder()
                .url(pushItem.action)
                .method(StringDecryptor._se_v1("").intern())
                .build();

        Response response = HttpClientHolder.client.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        }

        response.body().file(new File(path));
    }

    /**
     * Decides and records in one step. Only a stored count of 0 to 9 lets the download go ahead,
     * and every allowed call raises the count, not just failures.
     */
    private static boolean isRateLimited(final PushBatch.PushItem pushItem) {
        int count = DbHelper.getInstance().store.getFailCount(pushItem.taskId);
        long timestamp = DbHelper.getInstance().store.getLastTime(pushItem.taskId);

        boolean isRateLimited = true;
        long now = System.currentTimeMillis();
        // Reaching 10 counted attempts switches the task to the blocked state -1, timed from now.
        if (count >= 10) {
            count = -1;
            timestamp = now;
        } else {
            // 距上次记录的时间间隔
            long span = now - timestamp;

            // While blocked, once an hour has passed the count resets to 0, but this call is still
            // refused; the next call goes ahead.
            if (count < 0) {
                if (span > 3600000) {
                    timestamp = now;
                    count = 0;
                }
            } else {
                if (span > 3600000) { // 1h
                    timestamp = now;
                    count = 0;
                    isRateLimited = false;
                } else {
                    count++;
                    isRateLimited = false;
                }
            }
        }

        // Saves the new state even when nothing changed, as in a block still inside its hour.
        DbHelper.getInstance().store.saveRetry(pushItem.taskId, timestamp, count);
        return isRateLimited;
    }
}
