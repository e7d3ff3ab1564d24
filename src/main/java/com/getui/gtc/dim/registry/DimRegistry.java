/*
 * Holds a lazily created singleton whose construction registers DeviceInfo.signalReceiver for one
 * broadcast action. It also offers two static parsers that split a delimited list of key/value
 * pairs into DeviceInfo maps. storeLowerEntries lowercases only the keys, while storeEntries
 * lowercases the whole input, values included.
 */
package com.getui.gtc.dim.registry;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.DimLog;

import java.util.HashMap;
import java.util.Map;

public final class DimRegistry {

    public final Map<String, Integer> counts = new HashMap<String, Integer>();

    /**
     * Runs once, at the first getInstance call, so the receiver is registered then and not at
     * class load of DimRegistry.
     */
    private DimRegistry() {
        IntentFilter intentFilter = new IntentFilter(StringDecryptor._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.signalReceiver, intentFilter);
    }

    /**
     * 解析键值对列表，键转为小写后存入 DeviceInfo.packageNames
     */
    public static void storeLowerEntries(String appList) {
        if (TextUtils.isEmpty(appList)) {
            return;
        }

        String[] apps = appList.split(StringDecryptor._se_v1("").intern());
        for (String appInfo : apps) {
            appInfo = appInfo.trim();

            String separator = StringDecryptor._se_v1("").intern();
            String[] strings = appInfo.split(separator);
            // Items without the separator are skipped; an item ending in it also splits into one
            // part, since split drops trailing empty strings, and beyond two parts the extra
            // fields are ignored.
            if (strings.length >= 2) {
                // A later item with the same lowercased key overwrites the earlier value.
                DeviceInfo.packageNames.put(strings[0].trim().toLowerCase(), strings[1].trim());
                DimLog.debug(StringDecryptor._se_v1("").intern() + strings[0].trim() + separator + strings[1].trim());
            }
        }
    }

    /**
     * 将整个列表转为小写后解析键值对，存入 DeviceInfo.romOverrides
     */
    public static void storeEntries(String osInfo) {
        if (TextUtils.isEmpty(osInfo)) {
            return;
        }

        String[] strings;
        String[] infoList = osInfo.toLowerCase().split(StringDecryptor._se_v1("").intern());
        for (String info : infoList) {
            info = info.trim();
            String separator = StringDecryptor._se_v1("").intern();
            strings = info.split(separator);
            // The same part-count rule applies here, and trimming happens after lowercasing, so
            // keys differing only in case or surrounding spaces collapse to one entry.
            if (strings.length >= 2) {
                DeviceInfo.romOverrides.put(strings[0].trim(), strings[1].trim());
                DimLog.debug(StringDecryptor._se_v1("").intern() + strings[0].trim() + separator + strings[1].trim());
            }
        }
    }

    public static final class InstanceHolder {

        /**
         * Class initialization of the holder builds the registry once, on first use, with the JVM
         * guarding against double construction.
         */
        private static final DimRegistry instance = new DimRegistry();

        public static DimRegistry getInstance() {
            return instance;
        }
    }
}
