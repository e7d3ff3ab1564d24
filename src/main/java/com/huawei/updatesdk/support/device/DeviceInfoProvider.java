/*
 * Each call returns a new DeviceInfo, typed as BaseInfo.
 */
package com.huawei.updatesdk.support.device;

import com.huawei.updatesdk.device.BaseInfo;
import com.huawei.updatesdk.device.DeviceInfo;

public class DeviceInfoProvider {
    public static BaseInfo getBaseInfo() {
        return new DeviceInfo();
    }
}
