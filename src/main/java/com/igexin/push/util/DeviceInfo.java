/*
 * Builds a single separator-joined line of text about the app and device, and uploads it at most
 * once every 24 hours from a background thread. uploadDeviceInfo checks isUploadDue against a
 * timestamp held in LockedFileStore and records the current time before it builds the report. It
 * then places the encoded report in a JSON field, encodes the whole JSON with Codec and posts it
 * to the URL from SDKUrlConfig. The outcome goes to an optional UploadCallback, called on that
 * worker thread.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.H73bbfddb;

import com.igexin.base.codec.Codec;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.keyvalue.LockedFileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {

    private static final String tag = "";
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Called on the worker thread; receives false when no upload was due or when any step threw.
     */
    public interface UploadCallback {
        void onResult(boolean success);
    }

    public static String buildDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String pgName = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any failure while reading meta-data leaves pgName null, and StringBuilder then
            // appends the text "null".
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                pgName = info.metaData.getString(H73bbfddb._se_v1("").intern());
            }
        } catch (Exception e) {
        }
        String osName = Build.VERSION.SDK;
        String osVersion = Build.VERSION.RELEASE;
        // isProtect is true only when this named file exists in the app's native library
        // directory.
        String isProtectStr = context.getApplicationInfo().nativeLibraryDir + File.separator + H73bbfddb._se_v1("").intern();
        File fcProtect = new File(isProtectStr);
        boolean isProtect = fcProtect.exists();
        String phoneType = Build.MODEL;
        String deviceInfo;
        // The report begins with the current time, formatted in the default locale.
        StringBuilder di = new StringBuilder(new SimpleDateFormat(H73bbfddb._se_v1("").intern(), Locale.getDefault()).format(new Date()));
        String separator = H73bbfddb._se_v1("").intern();
        di.append(separator);
        di.append(pgName);
        di.append(separator);
        di.append(H73bbfddb._se_v1("").intern());
        di.append(separator);
        di.append(isProtect);
        di.append(separator);
        // A null device id becomes an empty field, so the field count stays the same.
        di.append(DeviceProperties.getDeviceId() == null ? "" : DeviceProperties.getDeviceId());
        di.append(separator);
        di.append(phoneType);
        di.append(separator);
        di.append(osName);
        di.append(separator);
        di.append(osVersion);
        di.append(separator);
        di.append(DeviceProperties.getTargetSdkVersion(context));
        di.append(separator);
        di.append(DeviceProperties.getPrimaryAbi());
        di.append(separator);
        di.append(packageName);
        // Reading this field triggers CryptoHelper's static initialization if it has not run yet.
        if (CryptoHelper.errorMessage != null) {
            di.append(separator);
            di.append(CryptoHelper.errorMessage);
        }
        deviceInfo = di.toString();
        AppLogger.log(H73bbfddb._se_v1("").intern() + deviceInfo);
        return deviceInfo;
    }

    public static void uploadDeviceInfo(final UploadCallback callback, final Context context) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    if (isUploadDue()) {
                        // The timestamp is stored before the report is built and posted, so a
                        // failed upload still waits a full day before the next try.
                        LockedFileStore.getInstance().put(H73bbfddb._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
                        JSONObject json = new JSONObject();
                        json.put(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
                        json.put(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
                        json.put(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
                        String detailInfo = buildDeviceInfo(context);
                        byte[] encoded;
                        encoded = AddressParser.encode(detailInfo.getBytes());
                        json.put(H73bbfddb._se_v1("").intern(), new String(encoded, H73bbfddb._se_v1("").intern()));
                        String urlBi = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] out = Codec.encode(json.toString().getBytes());
                        byte[] response = HttpUtil.post(urlBi, out);
                        // The response body is not kept, and result becomes true whether or not a
                        // body came back.
                        if (response != null) {
                            new String(response);
                        }
                        result = true;
                    }
                } catch (Throwable t) {
                    AppLogger.log(H73bbfddb._se_v1("").intern() + t.toString());
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
        t.start();
    }

    public static boolean isUploadDue() {
        try {
            long last = LockedFileStore.getInstance().getLongParam(H73bbfddb._se_v1("").intern());
            // Due only when more than 86,400,000 ms have passed; a clock set backwards gives a
            // negative difference, so no upload is due.
            return System.currentTimeMillis() - last > 24 * 60 * 60 * 1000L;
        } catch (Exception e) {
            // Any store error counts as not due, so no upload is tried.
            return false;
        }
    }

    private static String describeDevice(Context context) {
        return buildDeviceInfo(context);
    }

    private static boolean shouldUpload() {
        return isUploadDue();
    }
}
