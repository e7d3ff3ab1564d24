package com.igexin.assist.control;

import android.content.Context;
import android.os.Build;

import com.vivo.push.PushCoreManager;
import com.vivo.push.command2.ClientInfoCommand;
import com.vivo.push.util.AccountUtil;

/** Bridge to vivo's push core: turning push off sends the core this app's disable command. */
public final class VivoPushManager extends AbstractPushManager {
    private final Context context;

    public VivoPushManager(Context context) {
        this.context = context;
    }

    /** the push core has handed over its account */
    @Override
    public boolean isSupport() {
        return AccountUtil.getAccountInfo(context) != null;
    }

    @Override
    public String getBrandCode() {
        return Build.BRAND;
    }

    @Override
    public void turnOffPush(Context context) {
        PushCoreManager.getInstance().sendCommand(new ClientInfoCommand(false, context.getPackageName()));
    }

    /** the push core has no silent time */
    @Override
    public void setSilentTime(Context context, int beginHour, int duration) {
    }
}
