package com.xiaomi.push;

import android.os.Build;

public final class ib {
    public static boolean debug = false;

    public static boolean a() {
        return debug;
    }

    // An id of this device made from its build fields.
    public static String c() {
        return Integer.toHexString((Build.BRAND + Build.MODEL + Build.FINGERPRINT).hashCode());
    }
}
