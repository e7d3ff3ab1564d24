/*
 * Supplies a device identifier and caches it in a static field. getDeviceId picks a source by
 * isSystemPropertyEmpty: when a property read through SystemPropertyReader is present it builds
 * the id from Build.SERIAL and getSecondaryId. Otherwise it tries a reflectively invoked static
 * method and then the TelephonyManager. Exceptions on that path come back as null.
 */
package com.meizu.cloud.pushsdk.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ReflectionResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveMethodFinder;

public class DeviceIdHelper {

    /**
     * Returns true when the property is null or empty; both outcomes are logged, the non-empty one
     * with the value.
     */
    public static boolean isSystemPropertyEmpty() {
        String flymeOSIdentify =
                SystemPropertyReader.read(StringDecryptor._se_v1("").intern());
        if (TextUtils.isEmpty(flymeOSIdentify)) {
            DebugLogger.i(StringDecryptor._se_v1("").intern(),
                          StringDecryptor._se_v1("").intern());
            return true;
        }
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                      StringDecryptor._se_v1("").intern()
                    + flymeOSIdentify);
        return false;
    }

    /**
     * Empty means not yet computed.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        // A null result is stored too, but TextUtils.isEmpty treats null as empty, so a failed
        // lookup is retried on every call instead of being served from the cache.
        if (!TextUtils.isEmpty(cachedDeviceId)) return cachedDeviceId;

        String result;
        if (!isSystemPropertyEmpty()) {
            result = buildDeviceId(context);
        } else {
            result = getDeviceIdFromTelephony(context);
        }
        cachedDeviceId = result;
        return result;
    }

    // Tries the reflective lookup first and falls back to the TelephonyManager.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIdFromTelephony(Context context) {
        String deviceId = null;
        try {
            Class<?>[] argsClass = {};
            ReflectionResult lookupResult =
                    ReflectiveMethodFinder.forClass(StringDecryptor._se_v1("").intern())
                            .method(StringDecryptor._se_v1("").intern(),
                               argsClass)
                            .invokeStatic();

            // The reflective value is used only when the call succeeded and gave non-empty text; a
            // value that is not a CharSequence fails the cast, lands in the catch, and the method
            // returns null.
            if (lookupResult.success && !TextUtils.isEmpty((CharSequence) lookupResult.value)) {
                deviceId = (String) lookupResult.value;
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                // getSystemService can return null, which leaves deviceId null.
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getSecondaryId(Context context) {

        return null;
    }

    /**
     * Appends the secondary id, with one substring removed and upper-cased, to the serial; returns
     * null unless both parts are non-empty.
     */
    private static String buildDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String serial = Build.SERIAL;
        String systemPropertyLog = StringDecryptor._se_v1("").intern()
                + serial;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), systemPropertyLog);
        if (!TextUtils.isEmpty(serial)) {
            deviceId.append(serial);
            String secondaryId = getSecondaryId(context);
            DebugLogger.e(StringDecryptor._se_v1("").intern(),
                          StringDecryptor._se_v1("").intern() + secondaryId);
            if (!TextUtils.isEmpty(secondaryId)) {
                deviceId.append(
                        secondaryId.replace(
                                        StringDecryptor._se_v1("").intern(),
                                        "")
                                .toUpperCase());
                return deviceId.toString();
            }
        }
        return null;
    }
}
