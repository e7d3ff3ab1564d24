/*
 * Sends a task report to the current report server and moves to other servers when I/O fails.
 * sendReport builds a JSON body holding the task id, the client id and the Base64 report, encrypts
 * it through GtRASCryptoInterceptor and sends it synchronously on the shared client. A call that
 * completes confirms the server with ServerManager. A failed call either switches server and
 * loops, or rethrows.
 */
package com.getui.gtc.net.http;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.i.log.AppLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ReportSender {

    /**
     * Blocks the calling thread for every attempt, and reportContent must be non-null because it
     * is both encoded and logged.
     */
    public static void sendReport(String reportContent, int taskId) throws Exception {
        String logPrefix = StringDecryptor._se_v1("").intern();

        while (true) {
            String key = StringDecryptor._se_v1("").intern();
            String server = ServerManager.getServer(key);

            try {
                Request.Builder builder = new Request.Builder().url(String.format(StringDecryptor._se_v1("").intern(), server)).method(StringDecryptor._se_v1("").intern());
                MediaType mediaType = MediaType.parse(StringDecryptor._se_v1("").intern());

                // 构造请求数据
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                // The task id is sent as a string, not as a number.
                jsonObject.put(StringDecryptor._se_v1("").intern(), String.valueOf(taskId));
                jsonObject.put(StringDecryptor._se_v1("").intern(), SdkConfig.clientId);
                // The report text becomes bytes in the default charset, is encoded by
                // IOUtils.encode with Base64.DEFAULT flags, and is turned back into a string.
                jsonObject.put(StringDecryptor._se_v1("").intern(), new String(IOUtils.encode(reportContent.getBytes(), Base64.DEFAULT), StringDecryptor._se_v1("").intern()));

                RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
                Request request = builder.body(requestBody)
                        .cryptInterceptor(new GtRASCryptoInterceptor(SdkConfig.cloudKeyValue, SdkConfig.appSecretValue))
                        .tag(new StringBuilder(StringDecryptor._se_v1("").intern()).append(taskId).append(StringDecryptor._se_v1("").intern()).toString())
                        .build();

                AppLog.debug(new StringBuilder(logPrefix).append(taskId).append(StringDecryptor._se_v1("").intern()).append(reportContent).toString());

                // The response is not inspected: any call that completes without throwing counts
                // as delivered, and only then is the server confirmed.
                HttpClientHolder.client.newCall(request)
                        .execute();

                // 发送成功，确认当前服务器
                ServerManager.confirmServer(key, server);
                return;
            } catch (Exception e) {
                AppLog.warnMessage(new StringBuilder(logPrefix).append(taskId).append(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString());
                // Only an IOException for which switchServer reports a switch loops again. Any
                // other exception, or an I/O one when switchServer declines, is rethrown after the
                // warning.
                if (e instanceof IOException && ServerManager.switchServer(key, server)) {
                    AppLog.warnMessage(new StringBuilder(logPrefix).append(taskId).append(StringDecryptor._se_v1("").intern()).append(server)
                            .append(StringDecryptor._se_v1("").intern()).append(ServerManager.getServer(key)).toString());
                } else {
                    throw e;
                }
            }
        }
    }
}
