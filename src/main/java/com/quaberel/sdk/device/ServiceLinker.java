/*
 * Finds the core service by resolving a fixed intent action and records it in the shared
 * CoreServiceInfo fields; it also reads the host app's label. initCoreService stores the context
 * before trying anything, so CoreServiceInfo.context is set even when the lookup fails.
 */
package com.quaberel.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecryptor;

import com.quaberel.sdk.core.CoreServiceInfo;

public final class ServiceLinker {
    public static boolean initCoreService(Context context) {
        CoreServiceInfo.context = context;
        PackageManager manager = context.getPackageManager();
        try {
            Intent intent = new Intent(StringDecryptor._se_v1("").intern());
            ResolveInfo info = manager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            // Package and class names are written only on success; on failure earlier values
            // remain and false is returned.
            if (info != null) {
                ServiceInfo serviceInfo = info.serviceInfo;
                CoreServiceInfo.packageName = serviceInfo.packageName;
                CoreServiceInfo.serviceName = serviceInfo.name;
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static String getAppName(Context context) {
        try {
            // Reads the label resource id from this app's own package info; any failure returns
            // the empty string.
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Throwable t) {
        }
        return "";
    }
}
