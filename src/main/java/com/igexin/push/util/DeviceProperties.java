/*
 * Static accessors for facts about the device and the app: Build fields, the app's target SDK,
 * output of a brand-specific shell command, and values fetched from DimManager under DimKeys
 * names. Most getters wrap their lookup in a try and return a fallback (0, null, an empty string
 * or an empty list) when it fails. The installed-package lookup falls back to a second source
 * chosen by PushConfig.packageListMode. getDeviceId also records a changed id in PushState and
 * SettingsStore. getBrandCommandOutput remembers a non-empty result in sBrand.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.util.DimConstants.DimKeys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceProperties {
    public static final String EMPTY = "";
    /**
     * Cached output of getBrandCommandOutput; because the check is TextUtils.isEmpty, an empty
     * result is never reused and the command runs again on the next call.
     */
    private static String sBrand = null;

    /**
     * Reads targetSdkVersion from the app's own package info; any failure of the lookup gives 0.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Runs two fixed prefixes followed by arg as one command through Runtime.exec and returns all
     * stdout lines joined with no separator, so lines "a" and "b" give "ab"; any exception gives
     * defaultValue.
     */
    private static String execCommand(String arg, String defaultValue) {
        StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(arg);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(sb.toString()).getInputStream()));
            String output = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return output;
                }
                output = output + readLine;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Never returns null: the primary lookup comes first, then the configured fallback, and a
     * missing result becomes an empty list.
     */
    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> list = null;
        try {
            list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.INSTALLED_PACKAGES).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception e) {
        }
        // A non-empty primary result is logged and returned as it is; a null or empty one moves on
        // to the fallback.
        if (list != null && list.size() != 0) {
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1("").intern(), args);
        } else {
            // The configured mode selects the fallback source
            try {
                // Modes 2 and 4 ask again under other keys; mode 0 and any other value only log,
                // so the list stays null or empty.
                switch (PushConfig.packageListMode) {
                    case 0:
                        AppLogger.log(StringDecryptor._se_v1("").intern());
                        break;
                    case 2:
                        AppLogger.log(StringDecryptor._se_v1("").intern());
                        list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.INSTALLED_PACKAGES_SECONDARY).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    case 4:
                        AppLogger.log(StringDecryptor._se_v1("").intern());
                        list = (List) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.INSTALLED_PACKAGES_TERTIARY).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                        break;
                    default:
                        AppLogger.log(StringDecryptor._se_v1("").intern());
                        break;
                }
            } catch (Exception e) {
            }
        }
        // Only null is replaced by an immutable empty list; an empty list from a lookup is
        // returned unchanged.
        return list == null ? Collections.<PackageInfo>emptyList() : list;
    }

    /**
     * A failed lookup, or a null WifiInfo whose getSSID call throws, gives null rather than a
     * pair.
     */
    public static Pair<String, String> getWifiSsidAndBssid() {
        try {
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(DimKeys.WIFI_INFO);
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This getter and the two below it differ only in key; each returns null on any exception.
     */
    public static String getFirstCachedValue() {
        try {
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.FIRST_CACHED_VALUE).useExpiredCacheForReserve(true).build());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecondCachedValue() {
        try {
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.SECOND_CACHED_VALUE).useExpiredCacheForReserve(true).build());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getThirdCachedValue() {
        try {
            return (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.THIRD_CACHED_VALUE).useExpiredCacheForReserve(true).build());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plain key lookups without request options, as in the next two getters; each gives null on
     * failure.
     */
    public static String getFirstDeviceValue() {
        try {
            return (String) DimManager.getInstance().get(DimKeys.FIRST_DEVICE_VALUE);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecondDeviceValue() {
        try {
            return (String) DimManager.getInstance().get(DimKeys.SECOND_DEVICE_VALUE);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getThirdDeviceValue() {
        try {
            return (String) DimManager.getInstance().get(DimKeys.THIRD_DEVICE_VALUE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on failure, unlike getInstalledPackages, so callers must check for null.
     */
    public static List<ScanResult> getWifiScanResults() {
        try {
            return (List) DimManager.getInstance().get(DimKeys.WIFI_SCAN_RESULTS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SUPPORTED_ABIS lists the preferred ABI first; an empty array throws, which is caught and
     * gives "".
     */
    public static String getPrimaryAbi() {
        String str = "";
        try {
            return Build.SUPPORTED_ABIS[0];
        } catch (Throwable th) {
            return str;
        }
    }

    // Runs the brand's command and caches its output.
    public static String getBrandCommandOutput() {
        String sharedValue = StringDecryptor._se_v1("").intern();
        // A cached non-empty result skips the brand lookup and the command.
        if (!TextUtils.isEmpty(sBrand)) {
            return sBrand;
        }
        try {
            String brand = getBrand();
            // An empty brand gives "" without caching anything.
            if (TextUtils.isEmpty(brand)) {
                return "";
            }
            // Keys are compared in lower case, so "Brand" and "BRAND" select the same command.
            brand = brand.toLowerCase();
            // Maps each listed brand to its command argument; several brands share sharedValue.
            // The map is rebuilt on every call that gets past the cache.
            Map hashMap = new HashMap();
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), sharedValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), sharedValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), sharedValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), sharedValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), sharedValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            // An unlisted brand falls through to "" with nothing cached.
            if (hashMap.containsKey(brand)) {
                // execCommand gives "" on failure, and that empty result is stored but not reused.
                sBrand = execCommand((String) hashMap.get(brand), "");
                return sBrand;
            }
        } catch (Throwable th) {
        }
        return "";
    }

    /**
     * Splits PushConfig.brandList on a fixed separator and compares with both sides in upper case,
     * so the match ignores case; a null list or brand throws, which is logged and gives false.
     */
    public static boolean isBrandListed() {
        try {
            return Arrays.asList(PushConfig.brandList.toUpperCase().split(StringDecryptor._se_v1("").intern())).contains(getBrand().toUpperCase());
        } catch (Exception e) {
            AppLogger.log(StringDecryptor._se_v1("").intern() + PushConfig.brandList + StringDecryptor._se_v1("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Fetches the id with no caching; a changed, non-empty value is written to PushState and
     * posted to SettingsStore, and the fetched value is returned even when null.
     */
    public static String getDeviceId() {
        String str = null;
        try {
            str = (String) DimManager.getInstance().get(new DimRequest.Builder().key(DimKeys.DEVICE_ID).ramCacheValidTime(0).storageCacheValidTime(0).allowSysCall(AllowSysCall.ALL_ALLOW).build());
        } catch (Exception e) {
        }
        // Null, empty or unchanged values skip the write, so repeated calls with the same id post
        // nothing.
        if (!(TextUtils.isEmpty(str) || str.equals(PushState.deviceId))) {
            SettingsStore settingsStore = SettingsStore.getInstance();
            PushState.deviceId = str;
            settingsStore.postStringTask(str);
        }
        return str;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }

    public static String getSystemInfo() {
        return Build.DISPLAY;
    }

    /**
     * Raw Build.BRAND, whose case varies by device; the brand methods above normalise it.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * True from API level 29 onwards.
     */
    private static boolean isSdkAbove28() {
        return Build.VERSION.SDK_INT > 28;
    }
}
