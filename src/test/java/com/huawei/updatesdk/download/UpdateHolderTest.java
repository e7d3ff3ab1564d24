package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.framework.support.request.bean.RequestBean;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.support.app.context.ContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateHolderTest {
    @Test
    public void checkUpdateTellsTheListener() throws Exception {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        RequestBean.setServerUrl("https://127.0.0.1:9/store");
        final List<String> calls = new ArrayList<>();
        UpdateHolder.setOtaUpdateInfo(new OtaUpdateListener() {
            @Override
            public void onCheckFailed(int responseCode) {
                calls.add("failed " + responseCode);
            }

            @Override
            public void onNoUpdate(int responseCode) {
                calls.add("none " + responseCode);
            }

            @Override
            public void onUpdateAvailable(AppUpdateInfo info) {
                calls.add("update");
            }
        });
        UpdateHolder.checkUpdate(false);
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the reply bean is picked by a hidden method name, so it is never an update-check reply;
        // the request itself fails with an I/O error (code 1) after its retries
        assertEquals("[none 1]", calls.toString());
    }
}
