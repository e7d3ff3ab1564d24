package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.networking.NetworkClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Message statistics: each event is logged and, when a report URL is set, sent there (after its delay). */
public class LogReporter {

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
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("event", event);
        params.put("package", TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName);
        params.put("deviceId", deviceId);
        params.put("taskId", taskId);
        params.put("seqId", seqId);
        params.put("pushTimestamp", pushTimestamp);
        DebugLogger.i("LogReporter", params.toString());
        final String url = reportUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ((ScheduledExecutorService) ExecutorProvider.getExecutor()).schedule(new Runnable() {
            @Override
            public void run() {
                NetworkClient.get(url).addParams(params).build().execute();
            }
        }, delayedReportMillis, TimeUnit.MILLISECONDS);
    }
}
