package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;

/**
 * Told the outcome of an update check.
 */
public interface OtaUpdateListener {
    void onCheckFailed(int responseCode);

    void onNoUpdate(int responseCode);

    void onUpdateAvailable(AppUpdateInfo info);
}
