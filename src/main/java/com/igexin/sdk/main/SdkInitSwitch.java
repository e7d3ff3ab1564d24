package com.igexin.sdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecryptor;

/** The app's switch (a manifest meta-data flag) that lets the SDK start; on unless the app turns it off. */
public final class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public final boolean isSwitchOn() {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getBoolean(StringDecryptor._se_v1("").intern(), true);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
