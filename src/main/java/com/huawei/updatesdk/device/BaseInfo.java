package com.huawei.updatesdk.device;

import java.util.List;

/**
 * What the update check reports about the device.
 */
public abstract class BaseInfo {
    public abstract String getName();

    public abstract int getType();

    public abstract String getHash();

    public abstract String getProductName();

    public abstract List<String> getValues();
}
