/*
 * Turns request results into flat key/value maps for analytics and queues their reporting.
 * reportEvent checks its inputs and whether reporting is enabled, then submits an EventReportTask
 * to the analytics executor. That task calls toReportMap for each result, which delegates to
 * buildReportMap. The map holds the error code and message, the host, the elapsed time, the start
 * time and the request id.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {
    public static LinkedHashMap toReportMap(RequestResult requestResult) {
        return buildReportMap(requestResult);
    }

    public static void reportEvent(ArrayList<RequestResult> results, long startTime, JSONArray records, Context context) {
        // Nothing is queued for a null context, a null or empty list, or when the analytics helper
        // reports that reporting is disabled.
        if (context == null || results == null || results.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        // Runs later on the executor's thread, which then changes the list and array passed in
        // here.
        HianalyticsHelper.getInstance().getReportExecutor().submit(new EventReportTask(startTime, context, results, records));
    }

    private static LinkedHashMap<String, String> buildReportMap(RequestResult requestResult) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = requestResult.getException();
        String errorMessageKey = StringDecryptor._se_v1("").intern();
        String errorCodeKey = StringDecryptor._se_v1("").intern();
        if (exception != null) {
            // With an exception, the code comes from ExceptionCode and the message is the
            // exception's simple class name, e.g. SocketTimeoutException.
            linkedHashMapPack.put(errorCodeKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(errorMessageKey, exception.getClass().getSimpleName());
            // Only the anonymized form of the exception's own message goes into the map.
            linkedHashMapPack.put(StringDecryptor._se_v1("").intern(), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            // With no exception, the code and message stored on the result are used as they are.
            linkedHashMapPack.put(errorCodeKey, requestResult.getErrorCode());
            linkedHashMapPack.put(errorMessageKey, requestResult.getErrorMessage());
        }
        String hostKey = StringDecryptor._se_v1("").intern();
        // Only the host part of the URL is reported; if parsing fails, the host is left out, a
        // warning is logged and the remaining fields are still added.
        try {
            linkedHashMapPack.put(hostKey, new URL(requestResult.getUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
        linkedHashMapPack.put(StringDecryptor._se_v1("").intern(), requestResult.getElapsedTime());
        linkedHashMapPack.put(StringDecryptor._se_v1("").intern(), requestResult.getStartTime());
        linkedHashMapPack.put("", requestResult.getRequestId());
        // Keys come out in the order they were put, since the result is a LinkedHashMap.
        return linkedHashMapPack.getAll();
    }
}
