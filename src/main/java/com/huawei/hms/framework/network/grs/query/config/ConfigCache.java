/*
 * Loads the GRS configuration once from a bundled asset and keeps it in a static field for later
 * calls. loadConfig reads the asset as JSON and takes one nested object from it. It copies that
 * object's array entries into a list and fills a new GrsConfig with those URLs plus a path, a name
 * and an integer timeout.
 */
package com.huawei.hms.framework.network.grs.query.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.GrsConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {

    /**
     * 日志的TAG
     */
    private static final String TAG = "";

    /**
     * 配置缓存
     */
    private static GrsConfig cachedConfig;

    /**
     * Synchronized on the class, so concurrent first calls read and parse the asset only once;
     * once cachedConfig is set, every later call returns that same instance.
     */
    public synchronized static GrsConfig loadConfig(Context context) {
        if (null != cachedConfig) {
            return cachedConfig;
        }
        String jsonString = AssetReader.readAsset(StringDecryptor._se_v1("").intern(), context);
        // A missing or empty asset returns null and leaves the cache unset, so the next call reads
        // the asset again.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject grsInfoObj = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
            List<String> urls = null;
            JSONArray urlsJsonArray =
                    grsInfoObj.getJSONArray(
                            StringDecryptor._se_v1("").intern());
            // An empty array leaves urls null rather than an empty list.
            if (urlsJsonArray != null && urlsJsonArray.length() > 0) {
                urls = new ArrayList<>();
                for (int y = 0; y < urlsJsonArray.length(); y++) {
                    urls.add(urlsJsonArray.get(y).toString());
                }
            }
            cachedConfig = new GrsConfig();
            cachedConfig.setUrls(urls);
            cachedConfig.setPath(grsInfoObj.getString(StringDecryptor._se_v1("").intern()));
            cachedConfig.setName(grsInfoObj.getString(StringDecryptor._se_v1("").intern()));
            cachedConfig.setTimeout(
                    grsInfoObj.getInt(
                            StringDecryptor._se_v1("").intern()));
        } catch (JSONException e) {
            // A parse failure is logged, not thrown; the method then returns whatever cachedConfig
            // holds, which is null if the failure happened before it was created.
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
        }
        return cachedConfig;
    }
}
