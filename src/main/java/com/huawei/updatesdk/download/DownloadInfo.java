/*
 * Mutable record of one APK download. URL and hash have no setters, so only the four-argument
 * constructor fills them. Package name and total size can be changed later, and the downloaded
 * size is updated as the transfer goes on.
 */
package com.huawei.updatesdk.download;

/**
 * One APK download: where from, what to expect, how far it got.
 */
public class DownloadInfo {
    private String packageName;
    private String url;
    private String hash;
    private long totalSize;
    /**
     * Neither constructor sets it, so it starts at 0, and nothing here keeps it at or below
     * totalSize.
     */
    private long downloadedSize;

    /**
     * Leaves every field null or 0; URL and hash then stay null, since this class offers no way to
     * set them.
     */
    public DownloadInfo() {
    }

    public DownloadInfo(String packageName, String url, String hash, long totalSize) {
        this.packageName = packageName;
        this.url = url;
        this.hash = hash;
        this.totalSize = totalSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
