package com.xiaomi.push;

import android.os.Build;

public final class SystemInfo {
    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    // An id of this device made from its build fields.
    public static String getDeviceId() {
        return Integer.toHexString((Build.BRAND + Build.MODEL + Build.FINGERPRINT).hashCode());
    }
}
