/*
 * Reports per-message events. Each public method fixes an event name (arrived, cancel, -2, -1, 0,
 * 1 or event) and calls report. report builds the query from ReportParams and the event fields,
 * logs it, and, when reportUrl is set, schedules a GET on the shared executor after the given
 * delay; arrived and cancel go with no delay.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.handler.message.ReportParams;
import com.meizu.cloud.pushsdk.network.util.QueryBuilder;
import com.meizu.cloud.pushsdk.networking.NetworkClient;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Message statistics: each event is logged and, when a report URL is set, its {@link ReportParams} query is sent
 * there (after its delay).
 */
public class LogReporter {

    /**
     * Volatile and read once per report, so setting it from another thread takes effect for later
     * events; null or empty disables sending.
     */
    public static volatile String reportUrl;

    public static void reportNotificationArrived(Context context, String packageName, String deviceId, String taskId,
                                                 String seqId, String pushTimestamp) {
        report(context, "arrived", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId, String taskId,
                                                String seqId, String pushTimestamp) {
        report(context, "cancel", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportStateMinusTwo(Context context, String packageName, String deviceId, String taskId,
                                           String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportStateMinusOne(Context context, String packageName, String deviceId, String taskId,
                                           String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportStateZero(Context context, String packageName, String deviceId, String taskId,
                                       String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "0", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportStateOne(Context context, String packageName, String deviceId, String taskId,
                                      String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "1", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportEvent(Context context, String packageName, String deviceId, String taskId,
                                   String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "event", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    private static void report(Context context, String event, String packageName, String deviceId, String taskId,
                               String seqId, String pushTimestamp, long delayedReportMillis) {
        // Falls back to the running app's package when none is given, and the push id is looked up
        // under that package.
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        // The task id is sent as the message id; the event, sequence id and push timestamp are
        // added through QueryBuilder and joined after '&'.
        final String query = ReportParams.newBuilder().setDeviceId(deviceId)
                .setPushId(AliasStore.getPushId(context, pkg)).setMessageId(taskId).build().toQueryString()
                + "&" + new QueryBuilder().add("event", event).add("seq_id", seqId).add("push_timestamp", pushTimestamp);
        // The event is logged even when nothing is sent.
        DebugLogger.i("LogReporter", event + " " + pkg + " " + seqId + " " + pushTimestamp + " " + query);
        // Copied to a local so the check and the scheduled task use the same URL.
        final String url = reportUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ((ScheduledExecutorService) ExecutorProvider.getExecutor()).schedule(new Runnable() {
            @Override
            public void run() {
                // The executor must be a ScheduledExecutorService for the cast above. The query is
                // already in the URL, so execute appends nothing. Its result is dropped, so a
                // failed report is not retried.
                NetworkClient.get(url + "?" + query).build().execute();
            }
        }, delayedReportMillis, TimeUnit.MILLISECONDS);
    }
}
