package com.tencent.bugly.beta.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.updatesdk.download.InstallLauncher;
import com.tencent.bugly.proguard.FileDigest;

import java.io.File;

public final class UpgradeHelper {
    // The network type: 0 none, 1 wifi, 2 other.
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    // Hands the downloaded APK to the package installer (huawei's installer activity: a PackageInstaller session).
    public static boolean installApk(Context context, File apk, String md5) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        String actual = FileDigest.hexDigest(apk, "MD5");
        if (actual == null || !actual.equalsIgnoreCase(md5)) {
            return false;
        }
        InstallLauncher.installApk(context, apk.getPath(), context.getPackageName());
        return true;
    }
}
