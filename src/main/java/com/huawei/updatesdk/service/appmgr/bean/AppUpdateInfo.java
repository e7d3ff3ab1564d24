package com.huawei.updatesdk.service.appmgr.bean;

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

    public String getServerUrl() {
        return serverUrl;
    }
}
