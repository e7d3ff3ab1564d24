/*
 * Sends one HTTPS POST for a query and wraps the outcome in a RequestResult. call() opens a
 * connection through GrsConnections, sets a header and the method, writes a body built by the
 * RequestCallback, and reads the response body only for status 200. On success the status,
 * headers, body and duration are kept; an IOException instead yields a result that carries the
 * exception. Either way the URL, service name and wall-clock start and end times are set, and the
 * optional ResponseCallback is notified before the result is returned.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.RequestCallback;
import com.huawei.hms.framework.network.grs.connection.GrsConnections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends BaseRequestTask implements Callable<RequestResult> {
    private static final String TAG = "";

    public PostRequestTask(String url, int index, ResponseCallback responseCallback, Context context, String appName, GrsBaseInfo grsBaseInfo, RequestCallback requestCallback) {
        super(url, index, responseCallback, context, appName, grsBaseInfo, requestCallback);
    }

    @Override // java.util.concurrent.Callable
    public RequestResult call() {
        String tag = TAG;
        Logger.i(tag, StringDecryptor._se_v1("").intern());
        // The monotonic clock measures duration, while currentTimeMillis gives the wall-clock
        // timestamps stored on the result.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long startTime = System.currentTimeMillis();
        long endTime;
        try {
            HttpsURLConnection connection = GrsConnections.createConnection(getUrl(), getContext(), getAppName());
            // Returns null without notifying the callback or setting requestResult, so callers
            // must handle a null result.
            if (connection == null) {
                Logger.w(tag, StringDecryptor._se_v1("").intern());
                return null;
            }
            connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            // Output must be enabled before connecting, or writing the request body would fail.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            // The body text comes from the RequestCallback given to the constructor, so this task
            // relies on a non-null callback.
            String requestBody = getRequestCallback().buildRequestBody(StringDecryptor._se_v1("").intern(), "");
            outputStream.write(requestBody.getBytes(StringDecryptor._se_v1("").intern()));
            // Closing the stream ends the request body before the response code is read.
            outputStream.close();
            InputStream inputStream = null;
            byte[] body = null;
            int responseCode = connection.getResponseCode();
            // Any other status leaves body null; it later becomes an empty array, so e.g. a 503
            // yields code 503 with a zero-length body.
            if (responseCode == 200) {
                try {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                } finally {
                    // Runs even when reading fails; inputStream is still null if getInputStream
                    // threw.
                    IoUtils.closeSecure(inputStream);
                }
            }
            // Headers are read before disconnect() releases the connection.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();
            long endElapsedRealtime = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            if (body == null) {
                body = new byte[0];
            }
            // Duration comes from the monotonic clock, e.g. readings of 1000 and 1250 ms give 250
            // ms.
            this.requestResult = new RequestResult(responseCode, headerFields, body, endElapsedRealtime - elapsedRealtime);
        } catch (IOException e) {
            long failedElapsedRealtime = SystemClock.elapsedRealtime();
            endTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
            this.requestResult = new RequestResult(e, failedElapsedRealtime - elapsedRealtime);
        }
        // These setters run on both the success and the exception path.
        this.requestResult.setUrl(getUrl());
        this.requestResult.setServiceName(getServiceName());
        this.requestResult.setStartTime(startTime);
        this.requestResult.setEndTime(endTime);
        if (getResponseCallback() != null) {
            getResponseCallback().onResult(this.requestResult);
        }
        return this.requestResult;
    }
}
