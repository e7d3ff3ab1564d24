/*
 * Reports whether a device property matches a fixed expected string, and caches the last value
 * read. When the cache already holds the expected string, it returns true without reading the
 * property again. Otherwise it reads the property, stores the value in the cache even if it does
 * not match, logs it, and returns true only for a non-empty exact match.
 */
package com.huawei.updatesdk.framework.base.util.verify;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.base.common.device.props.PropertyReader;
import com.huawei.updatesdk.log.UpdateLog;

public class IdentityVerifier {
    private static String cachedHash = "";

    public static boolean verify() {
        String cached = cachedHash;
        String genuine = StringDecryptor._se_v1("").intern();
        if (genuine.equals(cached)) {
            return true;
        }

        String current = PropertyReader.getString(StringDecryptor._se_v1("").intern(), "");
        cachedHash = current;

        String logKey = StringDecryptor._se_v1("").intern();
        String logMsg = StringDecryptor._se_v1("").intern() + current;
        UpdateLog.logInfo(logKey, logMsg);

        if (!TextUtils.isEmpty(current)) {
            return genuine.equals(current);
        }
        return false;
    }
}
