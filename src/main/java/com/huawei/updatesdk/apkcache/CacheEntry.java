/*
 * A plain mutable holder for an APK file digest plus a last update time and a version code, with
 * getter and setter pairs and no checks; unset fields read as null or 0.
 */
package com.huawei.updatesdk.apkcache;

/**
 * Digest of an installed APK and the package state it was computed for.
 */
public class CacheEntry {
    private String fileDigest;
    private long lastUpdateTime;
    private int versionCode;

    public String getFileDigest() {
        return fileDigest;
    }

    public void setFileDigest(String fileDigest) {
        this.fileDigest = fileDigest;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
