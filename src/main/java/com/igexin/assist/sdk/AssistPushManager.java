package com.igexin.assist.sdk;

import android.content.Context;
import android.os.Build;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.control.MeizuPushManager;
import com.igexin.assist.control.VivoPushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Passes the app's push settings on to the phone maker's push service, when one is bridged ({@link #pushManager}). */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    /** the bridge of this phone's maker; null: none */
    public AbstractPushManager pushManager;

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    /** Bridges the push service of the phone's maker, when the tree has a bridge for it (the push service's start). */
    public final void init(Context context) {
        pushManager = MzSystemUtils.isBrandMeizu(context) ? new MeizuPushManager(context)
                : "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? new VivoPushManager(context) : null;
    }

    public final void turnOffPush(Context context) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.turnOffPush(context);
        }
    }

    public final void setSilentTime(Context context, int beginHour, int duration) {
        if (pushManager != null && pushManager.isSupport()) {
            pushManager.setSilentTime(context, beginHour, duration);
        }
    }
}
