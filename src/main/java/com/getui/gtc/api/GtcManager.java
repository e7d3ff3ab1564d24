/*
 * Process-wide facade whose three methods each forward straight to the SdkManager instance;
 * requestCid first wraps its four arguments in an SdkIdCallback, and the class keeps no state of
 * its own.
 */
package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.sdk.SdkManager;
import com.getui.gtc.storage.SdkIdCallback;

/**
 * 对外入口：把调用交给 SdkManager
 */
public final class GtcManager {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final GtcManager instance = new GtcManager();

    public static GtcManager getInstance() {
        return instance;
    }

    /**
     * 为模块请求 ClientId：取到后以广播发出并登记该模块；立即返回当前的 ClientId
     */
    public String requestCid(Context context, String action, int moduleId, String appId) {
        return SdkManager.InstanceHolder.getInstance().requestClientId(new SdkIdCallback(context, action, moduleId, appId));
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.InstanceHolder.getInstance().applyInfo(info);
    }

    public void removeExt(String module, int[] ids) {
        SdkManager.InstanceHolder.getInstance().clearEntries(module, ids);
    }
}
