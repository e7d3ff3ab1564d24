package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.command.NotificationTask;

/** Entry the assist layer calls by reflection to clear this app's push notifications. */
public class PushManager {

    public static void clearNotification(Context context) {
        NotificationTask task = new NotificationTask(context, null, true);
        task.isInternalCode(0);
        task.setTargetPackage(context.getPackageName());
        task.execute();
    }
}
