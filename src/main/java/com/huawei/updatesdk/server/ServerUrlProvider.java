/*
 * Resolves a server url for a country, asking GRS first and falling back to a subclass default.
 * getServerUrl takes OtaConfig's service country; with none it returns getDefaultUrl at once,
 * otherwise it queries GRS synchronously for getServiceName and saves a non-empty answer in
 * ConfigStore. refreshUrl is a separate path: it reuses a saved address under a day old by copying
 * it into OtaConfig, or else runs an UrlQueryTask and waits at most one second. Subclasses supply
 * the service name, country code, default url and the two callbacks.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.support.storage.ConfigStore;
import com.huawei.updatesdk.business.util.ServerAddressUtils;
import com.huawei.updatesdk.support.server.UrlQueryTask;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Abstract service url provider, providing service url by given country code.
 */
public abstract class ServerUrlProvider {

    /**
     * The lookup country is OtaConfig's service country, while the address is saved under
     * getCountryCode, which a subclass may define differently.
     */
    public String getServerUrl(Context context) {
        String countryCode = OtaConfig.getInstance().getServiceCountry();
        if (TextUtils.isEmpty(countryCode)) {
            UpdateLog.logInfo(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return getDefaultUrl(context);
        }
        return fetchUrlForCountry(context, countryCode);
    }

    /**
     * Refreshes the stored service url when the cached one has expired, waiting at most one second for the result.
     */
    public void refreshUrl() {
        Context context = ContextHolder.getInstance().getContext();
        String countryCode = getCountryCode();
        if (!shouldRefresh(context, countryCode)) {
            return;
        }
        // Locale.ROOT keeps the formatted text independent of the device locale.
        String report = String.format(Locale.ROOT, StringDecryptor._se_v1("").intern(), countryCode);

        AsyncTask<Void, Void, String> task = new UrlQueryTask(report, countryCode);

        // Each refresh creates a new single-thread executor to run the task.
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        try {
            // A timeout, interruption or task failure is caught and logged; the task is not
            // cancelled, so it may finish after refreshUrl has returned.
            task.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String msg = StringDecryptor._se_v1("").intern() + e.toString();
            UpdateLog.logError(StringDecryptor._se_v1("").intern(), msg);
        }
    }

    /**
     * Flag passed to the refresh check.
     */
    public boolean isLocalOnly() {
        return false;
    }

    /**
     * Need to provide correct service name for GRS to query.
     */
    public abstract String getServiceName();

    /**
     * Receives a service url; ignored by default.
     */
    public void onUrlResolved(String url) {
    }

    public abstract void onUrlsLoaded(List<String> countryCodes);

    /**
     * Provides the country code used for the cached address and the refresh task.
     *
     * @return country code.
     */
    public abstract String getCountryCode();

    /**
     * Fallback URL used when GRS returns none.
     *
     * @return url string.
     */
    public abstract String getDefaultUrl(Context context);

    /**
     * Any Throwable from GRS, errors as well as exceptions, is treated as having no url.
     */
    private String fetchUrlForCountry(Context context, String countryCode) {
        String url;
        String logStrs = StringDecryptor._se_v1("").intern();
        try {
            // 构造URL地址加速类
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            // 调用grs接口获得对应用户区域下的URL
            baseInfo.setSerCountry(countryCode);
            // 初始化加速实例
            GrsClient client = new GrsClient(context, baseInfo);
            url = client.synGetGrsUrl(getServiceName(), StringDecryptor._se_v1("").intern());
        } catch (Throwable throwable) {
            UpdateLog.logWarning(logStrs, StringDecryptor._se_v1("").intern() + throwable.toString());
            url = null;
        }

        // A null or empty GRS answer falls back to the default, and nothing is saved.
        if (TextUtils.isEmpty(url)) {
            UpdateLog.logInfo(logStrs, StringDecryptor._se_v1("").intern());
            return getDefaultUrl(context);
        }

        // Only a non-empty GRS url is saved, keyed by getCountryCode rather than the countryCode
        // argument.
        ConfigStore.getInstance().putServerAddress(getCountryCode(), url);
        // Only the part before the first dot is logged, not the full url.
        UpdateLog.logInfo(logStrs, StringDecryptor._se_v1("").intern() + firstLabel(url));
        return url;
    }

    /**
     * 判断是否需要从GRS刷新服务地址；缓存未超过一天时直接使用已保存的地址
     *
     * @return 是否需要刷新
     */
    private boolean shouldRefresh(Context context, String countryCode) {
        // When ServerAddressUtils refuses, the refresh is skipped and OtaConfig is left as it is.
        if (!ServerAddressUtils.canRefresh(context, countryCode, isLocalOnly())) {
            return false;
        }

        long date = ConfigStore.getInstance().getSavedTime(countryCode);
        // 86400000 ms is 24 hours; for an address saved 2 hours ago the gap is 7200000, under the
        // limit, so it is reused. Math.abs makes a saved time in the future count as age too.
        if ((Math.abs(System.currentTimeMillis() - date)) < 86400000) {
            String serverAddress = ConfigStore.getInstance().getServerAddress(countryCode);
            OtaConfig.getInstance().setServerUrl(serverAddress);
            return false;
        }
        return true;
    }

    /**
     * 得到url头地址
     *
     * @param url 地址
     * @return url头地址
     */
    private String firstLabel(String url) {
        if (url == null) {
            return null;
        } else {
            try {
                return url.substring(0, url.indexOf('.'));
            } catch (Exception e) {
                String msg = e.toString();
                AppLogger.warn(StringDecryptor._se_v1("").intern(), msg);
                return null;
            }
        }
    }
}
