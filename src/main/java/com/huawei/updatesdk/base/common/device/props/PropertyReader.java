/*
 * Looks up system properties by reflection and falls back to the caller's default.
 */
package com.huawei.updatesdk.base.common.device.props;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (a hidden API) by reflection.
 */
public class PropertyReader {
    public static String getString(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            // A missing property comes back as String.valueOf(def), which parses back to def; a
            // non-numeric value such as "abc" also falls back to def.
            return Integer.parseInt(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
