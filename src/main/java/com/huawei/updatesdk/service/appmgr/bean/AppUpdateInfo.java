/*
 * Holds an update the store offers for a package and maps it to a DownloadInfo.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.download.DownloadInfo;

/**
 * The update the store offers.
 */
public class AppUpdateInfo {
    private String packageName;
    private int versionCode;
    private String downloadUrl;
    private long size;
    private String hash;
    private String serverUrl;

    /**
     * Version code and server URL are not carried into the DownloadInfo.
     */
    public DownloadInfo toDownloadInfo() {
        return new DownloadInfo(packageName, downloadUrl, hash, size);
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
