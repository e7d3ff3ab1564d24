/*
 * Computes a digest of an installed package's APK file and caches it in two places: an in-memory
 * map keyed by package name and ConfigStore. A lookup first checks the memory entry against the
 * package's lastUpdateTime and versionCode. On a miss, it compares a fingerprint string with the
 * stored one and saves the new fingerprint when they differ. It then rehashes
 * applicationInfo.sourceDir when a change was seen or no digest is stored.
 */
package com.huawei.updatesdk.apkcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.storage.ConfigStore;
import com.huawei.updatesdk.cache.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class ApkPathCache {
    /**
     * Created lazily by the synchronized getInstance, so only one instance and one map exist.
     */
    private static ApkPathCache instance = null;
    /**
     * Package name mapped to the digest and the update time and version code it was computed for.
     */
    private final Map<String, CacheEntry> apkPathMap = new HashMap<>();

    private ApkPathCache() {

    }


    public synchronized static ApkPathCache getInstance() {
        if (instance == null) {
            instance = new ApkPathCache();
        }
        return instance;
    }

    /**
     * Returns null when packageInfo, its packageName or its sourceDir is null or empty.
     */
    public String getApkPath(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(
            packageInfo.applicationInfo.sourceDir)) {
            return null;
        }
        CacheEntry entry = this.apkPathMap.get(packageInfo.packageName);
        // Both values must match; an update that changes either one takes the slower path below.
        if (entry != null && entry.getLastUpdateTime() == packageInfo.lastUpdateTime
                && entry.getVersionCode() == packageInfo.versionCode) {
            return entry.getFileDigest();
        } else {
            // Fingerprint of update time, version code and package name; the digest is recomputed when it changes
            StringBuilder stringBuilder = new StringBuilder();
            // Values are joined with no separator, e.g. time 1000, version 5 and package "a.b"
            // give "10005a.b".
            stringBuilder.append(packageInfo.lastUpdateTime);
            stringBuilder.append(packageInfo.versionCode);
            stringBuilder.append(packageInfo.packageName);
            boolean changed = !TextUtils
              .equals(stringBuilder.toString(),
                ConfigStore.getInstance()
                    .getString(StringDecryptor._se_v1("").intern() + packageInfo.packageName));
            if (changed) {
                ConfigStore.getInstance()
                    .putString(StringDecryptor._se_v1("").intern() + packageInfo.packageName,
                        stringBuilder.toString());
            }
            String apkPath = ConfigStore.getInstance().getString(StringDecryptor._se_v1("").intern() + packageInfo.packageName);
            // A change forces a new digest even when one is stored, since the stored one was
            // computed for the earlier APK.
            if (TextUtils.isEmpty(apkPath) || changed) {
                apkPath = FileUtils.fileDigest(packageInfo.applicationInfo.sourceDir, StringDecryptor._se_v1("").intern());
                ConfigStore.getInstance().putString(StringDecryptor._se_v1("").intern() + packageInfo.packageName, apkPath);
            }
            // Refreshing the memory entry lets later calls with the same time and version return
            // without ConfigStore or file reads.
            CacheEntry newEntry = new CacheEntry();
            newEntry.setFileDigest(apkPath);
            newEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
            newEntry.setVersionCode(packageInfo.versionCode);
            this.apkPathMap.put(packageInfo.packageName, newEntry);
            return apkPath;
        }
    }
}
