/*
 * Reads an IBinder out of a Bundle through a Bundle method that takes one String, found by
 * reflection. The lookup runs once per process, guarded by the initialized flag, and the Method is
 * kept in a static field. If the lookup or a later invocation fails, callers get null.
 */
package com.quaberel.sdk.device;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {
    public static final class BundleBinderReader {
        private static boolean initialized = false;
        private static Method getBinderMethod;

        public static IBinder getBinder(Bundle bundle, String key) {
            if (!initialized) {
                try {
                    getBinderMethod = Bundle.class.getMethod(StringDecryptor._se_v1("").intern(), String.class);
                    getBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }
                // The flag is set even when the lookup failed, so a missing method is never
                // searched for again and every later call returns null.
                initialized = true;
            }

            if (getBinderMethod != null) {
                try {
                    return (IBinder) getBinderMethod.invoke(bundle, key);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
                    // The underlying call failed for some reason so clear out our
                    // local version to prevent trying again.
                    getBinderMethod = null;
                }
            }

            return null;
        }
    }
}
