/*
 * Builds a User-Agent string from the app's package name and version, the OS release, the device
 * model, a fixed SDK tag and a product name. A null context falls back to a short form that
 * contains only the client type and the SDK tag.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtil {
    public static String getSdkTag() {
        return StringDecryptor._se_v1("").intern();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String appVersion = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 16384);
            // The version name comes from PackageInfo as is; a missing package leaves the empty
            // string.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), "", e);
        }
        return appVersion;
    }

    /**
     * Builds the User-Agent value from the app and device information.
     *
     * @param context       context
     * @param reqClientType client type placed into the format
     * @param sdkType       product name, a default is used when empty
     * @return String
     */
    public static String buildUserAgent(Context context, String reqClientType, String sdkType) {
        String userAgentPattern;
        if (context == null) {
            // With no context, only the client type and the SDK tag fill the format.
            return String.format(Locale.ROOT, reqClientType + StringDecryptor._se_v1("").intern(),
                    getSdkTag());
        }
        String packageName = context.getPackageName();
        String appVersion = getAppVersion(context);

        String os = Build.VERSION.RELEASE;
        String buildModel = Build.MODEL;
        userAgentPattern = StringDecryptor._se_v1("").intern();
        // An empty or null sdkType is replaced by a default before formatting.
        if (TextUtils.isEmpty(sdkType))sdkType=StringDecryptor._se_v1("").intern();
        // Locale.ROOT keeps formatting the same on every device locale. The six arguments fill the
        // format in order: package, version, OS, model, SDK tag and product.
        return String.format(Locale.ROOT, userAgentPattern + reqClientType + StringDecryptor._se_v1("").intern(), packageName,
                appVersion, os, buildModel, getSdkTag(), sdkType);
    }

    public static String formatUserAgent(Context context, String clientReqType, String sdkType) {
        return buildUserAgent(context, clientReqType, sdkType);
    }

}
