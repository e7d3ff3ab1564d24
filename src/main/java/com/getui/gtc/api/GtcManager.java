package com.getui.gtc.api;

import com.getui.gtc.sdk.SdkManager;

/**
 * 对外入口：把调用交给 SdkManager
 */
public final class GtcManager {
    private static final GtcManager instance = new GtcManager();

    public static GtcManager getInstance() {
        return instance;
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.InstanceHolder.getInstance().applyInfo(info);
    }

    public void removeExt(String module, int[] ids) {
        SdkManager.InstanceHolder.getInstance().clearEntries(ids);
    }
}
