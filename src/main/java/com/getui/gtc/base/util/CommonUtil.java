package com.getui.gtc.base.util;

import android.app.Application;
import android.os.Looper;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 当前进程名等于包名时为主进程
     */
    public static boolean isMainProcess() {
        return GtcProvider.context() != null
                && GtcProvider.context().getPackageName().equals(Application.getProcessName());
    }
}
