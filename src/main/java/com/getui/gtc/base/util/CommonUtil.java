/*
 * Thread and process checks: isMainThread compares loopers, and isMainProcess reads the
 * running-process list using the context held by GtcProvider.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

import java.util.List;

public final class CommonUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 当前进程名等于包名时为主进程（进程名按 pid 从 ActivityManager 取，API 21 起可用）
     */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        // Returns false instead of failing when there is no context, no ActivityManager or no
        // process list, and also when the current pid isn't in the list.
        if (context == null) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
