// Stand-in for the vendor push client that igexin's CancelPushAction calls (the vendor SDK is not to be had):
// the register command name and the notification clearing that the action reaches by reflection.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    // Clears the notifications that the push client shows.
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
