/*
 * Builds HTTP requests to addresses chosen through ServerManager and runs them with
 * HttpClient.execute, whose map is returned to the caller. requestPsInfo uses the URL from SdkInfo
 * when present and passes failures to a ResultListener. requestServer reports to a ConfigCallback,
 * confirms the server address on any result, and on an IOException moves to another address and
 * calls itself again.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.i.log.AppLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper {

    /**
     * The URL comes from info.getPsUrl() when non-empty; otherwise it is a format template filled
     * with the server address.
     */
    public static Map<String, String> requestPsInfo(SdkInfo info, final ResultListener listener) {
        final String server = ServerManager.getServer(H73bbfddb._se_v1("").intern());

        String requestUrl;
        if (TextUtils.isEmpty(info.getPsUrl())) {
            requestUrl = String.format(H73bbfddb._se_v1("").intern(), server);
        } else {
            requestUrl = info.getPsUrl();
        }

        HttpRequest request = new HttpRequest.RequestBuilder().url(requestUrl)
                .module(info.getModuleName()).cid(info.getCid())
                .version(info.getVersion()).appid(info.getAppid())
                .callback(new ConfigCallback() {
                    @Override
                    public final void onSuccess(String result) {
                        AppLog.warnMessage(H73bbfddb._se_v1("").intern() + result);
                    }

                    @Override
                    public final void onFailure(Exception ex) {
                    }

                    @Override
                    public final void onResult(Map<String, String> results, Map<String, String> failures) {
                        // The listener is called only when results is null and failures is not;
                        // success maps reach the caller only through the return value.
                        if (null == results) {
                            if (null == failures) return;
                            if (null != listener) listener.onResult(failures);
                        }
                    }
                }).build();
        return HttpClient.execute(GtcProvider.context(), request);
    }

    /**
     * server is read once per call, so each retry captures the address it actually used.
     */
    public static Map<String, String> requestServer(final ConfigCallback callback) {
        final String server = ServerManager.getServer(H73bbfddb._se_v1("").intern());

        HttpRequest request = new HttpRequest.RequestBuilder()
                .module(H73bbfddb._se_v1("").intern())
                .url(String.format(H73bbfddb._se_v1("").intern(), server))
                .appid(SdkConfig.appId).cid(SdkConfig.clientId)
                .version(H73bbfddb._se_v1("").intern())
                .callback(new ConfigCallback() {
                    @Override
                    public final void onSuccess(String result) {
                        AppLog.warnMessage(H73bbfddb._se_v1("").intern() + result);
                        if (null != callback) callback.onSuccess(result);
                    }

                    @Override
                    public final void onFailure(Exception ex) {
                        // Only an IOException triggers a switch. A retry happens only while
                        // switchServer returns true, and the nested call's return value is
                        // discarded, so the outer caller keeps the outer execute result.
                        if (ex instanceof IOException) {
                            if (ServerManager.switchServer(H73bbfddb._se_v1("").intern(), server)) {
                                AppLog.warnMessage(new StringBuilder(H73bbfddb._se_v1("").intern()).append(server).append(H73bbfddb._se_v1("").intern()).append(ServerManager.getServer(H73bbfddb._se_v1("").intern())).toString());
                                requestServer(callback);
                            }
                        }
                    }

                    @Override
                    public final void onResult(Map<String, String> results, Map<String, String> failures) {
                        // 确认服务器地址
                        ServerManager.confirmServer(H73bbfddb._se_v1("").intern(), server);
                        if (null != callback) callback.onResult(results, failures);
                    }
                }).build();
        return HttpClient.execute(GtcProvider.context(), request);
    }

    /**
     * Receives the failure map from requestPsInfo.
     */
    public interface ResultListener {

        void onResult(Map<String, String> results);
    }
}
