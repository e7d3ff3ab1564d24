/*
 * Reacts to the outcome of an update check. A failed check or a no-update answer is only logged
 * with its response code, while an available update is turned into download info and handed to a
 * DownloadTask.
 */
package com.huawei.updatesdk.download;

import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.thread.ThreadPools;

/**
 * The app's update listener: an update the store offers is downloaded; DownloadTask installs it when done.
 */
public class UpdateDownloader implements OtaUpdateListener {
    private static final String TAG = "UpdateDownloader";

    @Override
    public void onCheckFailed(int responseCode) {
        AppLogger.warn(TAG, "update check failed: " + responseCode);
    }

    @Override
    public void onNoUpdate(int responseCode) {
        AppLogger.info(TAG, "no update: " + responseCode);
    }

    @Override
    public void onUpdateAvailable(AppUpdateInfo info) {
        // The task is started on ThreadPools.normalPool, so this listener returns without waiting
        // for the download.
        new DownloadTask(info.toDownloadInfo()).executeOnExecutor(ThreadPools.normalPool);
    }
}
