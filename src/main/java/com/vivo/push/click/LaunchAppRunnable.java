/*
 * Brings the app to the foreground for a type 1 notification click, run on its own thread by
 * ClickSkipHandler. It scans up to 100 running tasks for the first one whose top activity belongs
 * to this package and restarts that activity. If none matches or the query throws, it falls back
 * to the package's launch intent, and logs an error if there is none. On both paths the click
 * params are copied in as extras through ClickSkipHandler.addParams.
 */
package com.vivo.push.click;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 通用启动应用程序的代码块（类描述）<br/>
 */
final class LaunchAppRunnable implements Runnable {

    /**
     * 所属处理类
     */
    public final ClickSkipHandler handler;

    /**
     * 上下文
     */
    public final Context context;

    /**
     * 附加参数
     */
    public final Map params;

    /**
     * @param handler 所属处理类
     * @param context 上下文
     * @param params 附加参数
     */
    public LaunchAppRunnable(ClickSkipHandler handler, Context context, Map params) {
        this.handler = handler;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String containKey = StringDecryptor._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecryptor._se_v1("").intern());
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                    ComponentName componentName = taskInfo.topActivity;
                    // The first task in the returned order whose top activity is in this package
                    // wins, and the method returns right after starting it.
                    if (componentName.getPackageName().equals(packageName)) {
                        LogUtil.debug(containKey, new StringBuilder(StringDecryptor._se_v1("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        // NEW_TASK | CLEAR_TOP (335544320) brings the existing activity forward,
                        // closing activities above it, instead of stacking a new copy.
                        intent.setFlags(335544320);
                        ClickSkipHandler.addParams(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the task lookup or start is logged and falls through to the
            // launch-intent path.
            LogUtil.error(containKey, StringDecryptor._se_v1("").intern(), e);
        }
        // Reached when no task matched or the lookup failed; only FLAG_ACTIVITY_NEW_TASK
        // (268435456) is set here.
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            ClickSkipHandler.addParams(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        LogUtil.error(containKey, StringDecryptor._se_v1("").intern());
    }
}
