package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.thread.TaskManager;
import com.pushsdk.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateHolderTest {
    @Test
    public void startChecksForAnUpdateAndTheAppsListenerDownloadsOne() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(UpdateHolder.getOtaUpdateInfo() instanceof UpdateDownloader);
        List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("UpdateDownloader");
        for (int i = 0; i < 500 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            told = ShadowLog.getLogsForTag("UpdateDownloader");
        }
        // the store URL lookup gives "" (hidden resource name), the request fails with an I/O error (code 1)
        // after its retries, and the reply bean picked by the hidden method name is no update-check reply
        assertEquals("no update: 1", told.get(0).msg);

        // an update the store offers is downloaded (the download then stops at the hidden file name)
        UpdateHolder.getOtaUpdateInfo().onUpdateAvailable(new AppUpdateInfo());
        for (int i = 0; i < 500 && !(TaskManager.getTasks().stream().anyMatch(t -> t instanceof DownloadTask)); i++) {
            Thread.sleep(10);
        }
        assertTrue(TaskManager.getTasks().stream().anyMatch(t -> t instanceof DownloadTask));
    }
}
