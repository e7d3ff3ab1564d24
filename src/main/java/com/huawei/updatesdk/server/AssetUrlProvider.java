/*
 * Supplies a fallback server url read from a JSON file bundled in the app's assets, keeping the
 * first match in memory. getDefaultUrl parses the file, takes the first element of one top-level
 * array, scans that element's nested array for an entry whose key equals a fixed name, and reads
 * the url from that entry's inner object. isLocalOnly returns true, a flag ServerUrlProvider
 * passes to its refresh check, and the country code comes from OtaConfig.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asset url provider, providing the fallback service url from a local asset file.
 */
public class AssetUrlProvider extends ServerUrlProvider {
    /**
     * Stays empty until a lookup finds a match; while empty, every call reads and parses the asset
     * again.
     */
    private String cachedUrl = "";

    @Override
    public boolean isLocalOnly() {
        return true;
    }

    @Override
    public String getCountryCode() {
        return OtaConfig.getInstance().getCountryCode();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        } else {
            // No cached url yet, read it from the bundled asset file.
            try {
                // Any failure here, such as a missing file, bad JSON, a missing key or an empty
                // array, is caught below and logged, leaving cachedUrl unchanged so the empty
                // string is returned.
                String json = readAsset(context, StringDecryptor._se_v1("").intern());
                JSONObject jsonObject = new JSONObject(json);
                JSONArray resArray = jsonObject.getJSONArray(StringDecryptor._se_v1("").intern());
                JSONObject resObject = resArray.getJSONObject(0);

                JSONArray array = resObject.getJSONArray(StringDecryptor._se_v1("").intern());

                // The loop does not stop at a match, so if several entries match, the last one
                // wins.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String key = obj.getString(StringDecryptor._se_v1("").intern());
                    if (TextUtils.equals(StringDecryptor._se_v1("").intern(), key)) {
                        cachedUrl = obj.getJSONObject(StringDecryptor._se_v1("").intern())
                                .getString(StringDecryptor._se_v1("").intern());
                    }
                }
            } catch (Exception e) {
                UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return cachedUrl;
    }

    @Override
    public String getServiceName() {
        return StringDecryptor._se_v1("").intern();
    }

    /**
     * The country code list is ignored by this provider.
     */
    @Override
    public void onUrlsLoaded(List<String> countryCodes) {
    }

    private String readAsset(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        // The buffer is sized from available(); the count returned by read is only logged, and the
        // string is built from the whole buffer.
        int length = is.available();
        byte[] buffer = new byte[length];
        int code = is.read(buffer);
        String branch = StringDecryptor._se_v1("").intern();
        String result = branch + code;
        UpdateLog.logInfo(StringDecryptor._se_v1("").intern(), result);
        is.close();
        // The charset is given by name, so an unknown name throws UnsupportedEncodingException, an
        // IOException that getDefaultUrl catches.
        return new String(buffer, StringDecryptor._se_v1("").intern());
    }
}
