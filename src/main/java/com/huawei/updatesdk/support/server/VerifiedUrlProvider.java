/*
 * Resolves a server address for the update service and caches it in a static field shared by every
 * instance. onUrlsLoaded acts only while nothing is cached. It first asks ServiceVerifyKit for a
 * verified package, and if that yields nothing it sends a ServerInfoRequest to the default URL
 * taken from resources. onUrlResolved overwrites the cache directly, and getCountryCode returns
 * whatever is cached, possibly null.
 */
package com.huawei.updatesdk.support.server;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.framework.support.request.CheckTask;
import com.huawei.updatesdk.framework.support.request.bean.RequestBean;
import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.appmgr.bean.ServerInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.ServerInfoResponse;
import com.huawei.updatesdk.device.BaseInfo;
import com.huawei.updatesdk.support.device.DeviceInfoProvider;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.support.util.GrsUtils;
import com.huawei.updatesdk.util.ResourceUtils;
import com.huawei.updatesdk.server.ServerUrlProvider;

import java.util.ArrayList;
import java.util.List;

public class VerifiedUrlProvider extends ServerUrlProvider {
    /**
     * This field is static, so a value resolved by one instance is seen by all of them, and
     * onUrlsLoaded stops resolving once it is non-empty.
     */
    private static String serverUrl;

    // Resolves the URL through ServiceVerifyKit; returns null when that fails.
    private String resolveServiceUrl(List<String> urls) {
        String tag = StringDecryptor._se_v1("").intern();
        String url = null;
        try {
            Context context = ContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecryptor._se_v1("").intern());
            builder.setContext(context).setIntent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // A whitelist is considered only when exactly one URL is passed in. With none, or with
            // two or more, the builder gets no whitelist.
            if (!FormatUtils.isEmpty(urls) && urls.size() < 2) {
                String countryFromGrs;
                List<String> filterUrls = new ArrayList();
                for (String candidateUrl : urls) {
                    // Each non-empty GRS lookup result becomes a whitelist entry. If every lookup
                    // is empty, setWhitelist is not called.
                    countryFromGrs = GrsUtils.queryCountry(context, candidateUrl);
                    if (!TextUtils.isEmpty(countryFromGrs)) {
                        filterUrls.add(countryFromGrs);
                    }
                }
                if (!FormatUtils.isEmpty(filterUrls)) {
                    builder.setWhitelist(filterUrls);
                }
            }
            BaseInfo info = DeviceInfoProvider.getBaseInfo();
            // Adds one signature per value from the device base info, all under the same name.
            for (String brandModel : info.getValues()) {
                builder.addSignature(info.getName(), brandModel);
            }
            // The result of getVerifiedPackage is this method's result. Any Throwable during setup
            // or verification is logged as a warning and leaves url null, which sends onUrlsLoaded
            // on to fetchServerUrl.
            url = builder.getVerifiedPackage();
            String logTag = tag;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor._se_v1("").intern());
            stringBuilder.append(url);
            UpdateLog.logInfo(logTag, stringBuilder.toString());
        } catch (Throwable tr) {
            String logTag = tag;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(StringDecryptor._se_v1("").intern());
            errorMessage.append(tr.toString());
            UpdateLog.logWarning(logTag, errorMessage.toString());
        }
        return url;
    }

    private void fetchServerUrl() {
        // The resource-defined default URL is set on RequestBean before the CheckTask is built, so
        // the request targets it.
        RequestBean.setServerUrl(getDefaultUrl(ContextHolder.getInstance().getContext()));
        ServerInfoRequest request = new ServerInfoRequest(null);
        ResponseBean responseBean = new CheckTask(request, null).requestWithRetries();
        // Only a successful response that carries server info updates serverUrl. A successful
        // response without server info is only logged, and a failed one is ignored, leaving
        // serverUrl empty.
        if (responseBean.isSuccessful()) {
            ServerInfoResponse response = (ServerInfoResponse) responseBean;
            if (response.getServerInfo() != null) {
                serverUrl = response.getServerInfo().getUrl();
                String tag = StringDecryptor._se_v1("").intern();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecryptor._se_v1("").intern());
                stringBuilder.append(serverUrl);
                UpdateLog.logInfo(tag, stringBuilder.toString());
                return;
            }
            String tag = StringDecryptor._se_v1("").intern();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor._se_v1("").intern());
            stringBuilder.append(response.toString());
            UpdateLog.logInfo(tag, stringBuilder.toString());
        }
    }

    @Override
    public String getServiceName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        return ResourceUtils.getStringOrEmpty(context, StringDecryptor._se_v1("").intern());
    }

    @Override
    public void onUrlResolved(String resolvedUrl) {
        UpdateLog.logInfo(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + resolvedUrl);
        // Overwrites the cache unconditionally. A null or empty value makes the next onUrlsLoaded
        // call resolve again.
        serverUrl = resolvedUrl;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = resolveServiceUrl(urls);
            // fetchServerUrl writes serverUrl itself rather than returning a value.
            if (TextUtils.isEmpty(serverUrl)) {
                fetchServerUrl();
            }
            String tag = StringDecryptor._se_v1("").intern();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor._se_v1("").intern());
            stringBuilder.append(serverUrl);
            UpdateLog.logInfo(tag, stringBuilder.toString());
        }
    }

    @Override
    public String getCountryCode() {
        // Returns the cached server address; it stays null until one of the resolution paths
        // succeeds.
        return serverUrl;
    }
}
