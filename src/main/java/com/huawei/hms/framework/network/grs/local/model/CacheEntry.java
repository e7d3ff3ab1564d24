package com.huawei.hms.framework.network.grs.local.model;

/**
 * What a local GRS config names: the app the config is for.
 */
public class CacheEntry {
    protected String appName;

    public String getAppName() {
        return appName;
    }
}
