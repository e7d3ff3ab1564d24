package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;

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
