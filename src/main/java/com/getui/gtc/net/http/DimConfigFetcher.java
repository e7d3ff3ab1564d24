/*
 * Fetches one configuration value from a server chosen by ServerManager. fetchConfig builds a JSON
 * body from the caller's id, three DIM lookups, the app id and the package name. It sends that
 * body through the shared HttpClientHolder client with a crypto interceptor and returns one field
 * of the reply. An I/O failure moves to another server and tries again, while any other failure
 * propagates. fetchConfigAsync runs the same call on the ScheduleQueue and reports success through
 * ConfigCallback.
 */
package com.getui.gtc.net.http;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.common.dim.DimHelper;
import com.getui.gtc.i.log.AppLog;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 携带 DIM 信息请求服务器并获取返回值的工具
 */
public final class DimConfigFetcher {

    public static String fetchConfig(String dimId) throws Exception {
        String key = StringDecryptor._se_v1("").intern();

        // Each pass reads the current server for serverKey. A pass ends by returning, by
        // rethrowing, or by continuing after ServerManager has switched to another server.
        while (true) {
            String serverKey = StringDecryptor._se_v1("").intern();
            String server = ServerManager.getServer(serverKey);

            try {
                JSONObject root = new JSONObject();
                // The root holds one fixed field plus the data object stored under key, and the
                // reply is read back under that same key at the end.
                root.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

                JSONObject data = new JSONObject();
                root.put(key, data);

                // 请求与返回结果共用同一个字段名
                String valueKey = StringDecryptor._se_v1("").intern();
                // A null or empty dimId is left out of the request rather than sent as an empty
                // value.
                if (!TextUtils.isEmpty(dimId)) {
                    data.put(valueKey, dimId);
                }

                DimHelper.InstanceHolder.getInstance();
                // useExpiredCacheForReserve(true) lets DimManager return a stale cached value.
                // Each of the three lookups adds its field only when the result is non-empty, so a
                // missing value shrinks the payload instead of failing the request.
                DimRequest firstRequest = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String firstValue = (String) DimManager.getInstance().get(firstRequest);
                if (!TextUtils.isEmpty(firstValue)) {
                    data.put(StringDecryptor._se_v1("").intern(), firstValue);
                }

                data.put(StringDecryptor._se_v1("").intern(), SdkConfig.appId);

                String packageName = GtcProvider.context().getPackageName();
                data.put(StringDecryptor._se_v1("").intern(), packageName);
                data.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

                DimHelper.InstanceHolder.getInstance();
                DimRequest secondRequest = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String secondValue = (String) DimManager.getInstance().get(secondRequest);
                if (!TextUtils.isEmpty(secondValue)) {
                    data.put(StringDecryptor._se_v1("").intern(), secondValue);
                }

                DimHelper.InstanceHolder.getInstance();
                DimRequest thirdRequest = new DimRequest.Builder().key(StringDecryptor._se_v1("").intern()).useExpiredCacheForReserve(true).build();
                String thirdValue = (String) DimManager.getInstance().get(thirdRequest);
                if (!TextUtils.isEmpty(thirdValue)) {
                    data.put(StringDecryptor._se_v1("").intern(), thirdValue);
                }

                String jsonString = root.toString();

                // The server string is formatted into a URL template, so each retry pass targets
                // whatever server ServerManager holds at that moment.
                Request.Builder requestBuilder = new Request.Builder().url(String.format(StringDecryptor._se_v1("").intern(), server)).method(StringDecryptor._se_v1("").intern());

                RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecryptor._se_v1("").intern()), jsonString);
                Request request = requestBuilder.body(requestBody)
                        .cryptInterceptor(new PtRASCryptoInterceptor(SdkConfig.cloudKeyValue, SdkConfig.appSecretValue))
                        .tag(StringDecryptor._se_v1("").intern())
                        .build();
                // The call runs synchronously on the caller's thread, and transport errors surface
                // here as exceptions that the catch below sorts.
                Response response = HttpClientHolder.client.newCall(request).execute();
                String respString = response.body().string();

                JSONObject resp = new JSONObject(respString);
                int code = resp.getInt(StringDecryptor._se_v1("").intern());
                String message = resp.getString(StringDecryptor._se_v1("").intern());

                // A non-zero code becomes a plain Exception carrying the server message. Because
                // it is not an IOException, the catch rethrows it and no server switch happens;
                // JSON parse errors take the same path.
                if (code != 0) {
                    throw new Exception(message);
                }

                // getJSONObject and getString throw if the reply lacks the data object or the
                // field, and that exception also reaches the caller.
                JSONObject dimData = resp.getJSONObject(key);
                return dimData.getString(valueKey);
            } catch (Throwable e) {
                // Another pass happens only for an IOException where switchServer reports a
                // switch, and the log line then records the old and the new server. Everything
                // else is rethrown unchanged.
                if (e instanceof IOException && ServerManager.switchServer(serverKey, server)) {
                    String host = server + StringDecryptor._se_v1("").intern() + ServerManager.getServer(serverKey);
                    AppLog.errorMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(host).toString());
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Wraps fetchConfig in a ScheduleQueue task so the caller is not blocked, and the callback
     * runs on whatever thread the queue uses.
     */
    public static void fetchConfigAsync(final String dimId, final ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = fetchConfig(dimId);
                    // The callback fires only on success. On failure the message is logged and the
                    // callback is never called.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Throwable e) {
                    AppLog.errorMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString());
                }
            }
        });
    }

    /**
     * Receives the string read from the data object of the reply.
     */
    public interface ConfigCallback {
        void onResult(String value);
    }
}
