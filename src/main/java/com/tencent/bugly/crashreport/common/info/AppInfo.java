package com.tencent.bugly.crashreport.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.H73bbfddb;

import java.util.List;

// What the SDK knows of the app: ids, version, channel, package and its meta-data settings.
public final class AppInfo {
    private static AppInfo instance;
    private final Context context;
    // debug mode from meta-data
    public boolean isDebug;
    // blacklisted processes or ids
    public List<String> blacklist;
    public String appVersion;
    public String appChannel;
    public String packageName;
    public boolean uploadProcess = true;
    private String appId;
    private String deviceId;

    private AppInfo(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        Bundle meta = metaData();
        if (meta != null) {
            isDebug = meta.getBoolean(H73bbfddb._se_v1("").intern(), false);
            appChannel = meta.getString(H73bbfddb._se_v1("").intern());
        }
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    private Bundle metaData() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    // The app id from the manifest's meta-data, or null.
    public String getMetaDataAppId() {
        Bundle meta = metaData();
        return meta == null ? null : meta.getString(H73bbfddb._se_v1("").intern());
    }

    // Reads the app's version from its package.
    public void loadAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception ignored) {
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
