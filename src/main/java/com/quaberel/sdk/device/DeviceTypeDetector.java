/*
 * Classifies the running device as one of the CoreConsts.Device codes and caches the first
 * positive match in a static field. getDeviceType tries the checks in a fixed order and the first
 * hit wins: a brand plus system version test, then a service lookup by package, then a brand plus
 * intent service lookup. CoreServiceInfo.context must be set before calling, because the service
 * lookups use its PackageManager. While no check matches, the cache stays at NONE, so every call
 * repeats the checks.
 */
package com.quaberel.sdk.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreServiceInfo;

import java.lang.reflect.Method;

public final class DeviceTypeDetector {

    /**
     * Lowercased once at class load, then compared against the lowercased Build.BRAND in
     * isSmartisan.
     */
    public static final String vendorBrand = StringDecryptor._se_v1("").intern().toLowerCase();

    private static int deviceType = CoreConsts.Device.NONE.code;

    public static int getDeviceType() {
        if (deviceType == CoreConsts.Device.NONE.code) {
            if (isSmartisan()) {
                deviceType = CoreConsts.Device.SMARTISAN.code;
            } else if (hasHisenseService()) {
                deviceType = CoreConsts.Device.HISENSE.code;
            } else {
                String brand = Build.BRAND.toLowerCase();
                // The intent is resolved only when the brand contains the expected substring, and
                // SONY is chosen only if a service actually resolves.
                if (!TextUtils.isEmpty(brand) && brand.contains(StringDecryptor._se_v1("").intern())) {
                    Intent intent = new Intent(StringDecryptor._se_v1("").intern());
                    ResolveInfo info = CoreServiceInfo.context.getPackageManager().resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
                    if (info != null && info.serviceInfo != null) {
                        deviceType = CoreConsts.Device.SONY.code;
                    }
                }
            }
        }
        return deviceType;
    }

    /**
     * Returns true only when the brand matches and a version read through a reflected system class
     * is at least a fixed minimum; any exception, including a number parse failure, yields false.
     */
    private static boolean isSmartisan() {
        String versionSeparator = StringDecryptor._se_v1("").intern();
        int cmp;
        try {
            if (!TextUtils.equals(vendorBrand, Build.BRAND.toLowerCase()))
                return false;
            Class base = Class.forName(StringDecryptor._se_v1("").intern());
            Method getString = base.getMethod(StringDecryptor._se_v1("").intern(), String.class, String.class);
            getString.setAccessible(true);
            // The reflected static method is invoked with a null receiver and two String
            // arguments, and only the first piece of its result, split by a separator, is kept as
            // the device version.
            String rom = ((String) getString.invoke(null, StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern())).split(StringDecryptor._se_v1("").intern())[0];
            String versionPattern = StringDecryptor._se_v1("").intern();
            String v1 = rom.trim();
            String v2 = StringDecryptor._se_v1("").intern();
            // If either string fails the version pattern, cmp becomes -2 and the method returns
            // false.
            if (v1.matches(versionPattern) && v2.matches(versionPattern)) {
                // Compare the version components numerically, missing parts count as zero
                String[] v1_comp = v1.split(versionSeparator);
                String[] v2_comp = v2.split(versionSeparator);
                int v1_len = v1_comp.length;
                int v2_len = v2_comp.length;
                int len = Math.max(v1_len, v2_len);
                cmp = 0;
                // Example with parts as lists: [5,1] against [5,0,3] stops at the second part with
                // cmp 1. [5,0,0] against [5,0] reaches the extra part, which is zero, so cmp stays
                // 0 and the versions count as equal.
                for (int i = 0; i < len; i++) {
                    if (i < v1_len && i < v2_len) {
                        int v1_part = Integer.parseInt(v1_comp[i]);
                        int v2_part = Integer.parseInt(v2_comp[i]);
                        if (v1_part > v2_part) {
                            cmp = 1;
                            break;
                        } else if (v1_part < v2_part) {
                            cmp = -1;
                            break;
                        }
                    } else {
                        if (v1_len > v2_len) {
                            cmp = 0;
                            for (int j = i; j < v1_len; j++) {
                                if (Integer.parseInt(v1_comp[j]) > 0) {
                                    cmp = 1;
                                }
                            }
                        } else {
                            cmp = 0;
                            for (int k = i; k < v2_len; k++) {
                                if (Integer.parseInt(v2_comp[k]) > 0) {
                                    cmp = -1;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                cmp = -2;
            }
        } catch (Throwable t) {
            t.getMessage();
            return false;
        }
        // Equal or newer versions (cmp 0 or 1) count as a match.
        return cmp >= 0;
    }

    /**
     * True when a service resolves for an intent that only names a fixed package; a failure such
     * as a null context gives false.
     */
    private static boolean hasHisenseService() {
        try {
            PackageManager pm = CoreServiceInfo.context.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(StringDecryptor._se_v1("").intern());
            ResolveInfo info = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            if (info == null) {
                return false;
            }
            return true;
        } catch (Throwable t) {
            t.getMessage();
            return false;
        }
    }
}
