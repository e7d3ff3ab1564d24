/*
 * Keeps one lazily created instance per process, made under the class lock in getInstance, so
 * every caller gets the same application context and the same NotificationTimer and therefore
 * shares one set of auto-dismiss timers.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.a.a.NotificationTimer;

/** Process-wide push state. */
public class PushCore {

    private static PushCore instance;
    private final Context context;
    private final NotificationTimer notificationTimer = new NotificationTimer();

    private PushCore(Context context) {
        // Only the application context is stored, so an Activity passed to the first getInstance
        // call is not held for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushCore getInstance(Context context) {
        if (instance == null) {
            instance = new PushCore(context);
        }
        return instance;
    }

    public NotificationTimer getNotificationTimer() {
        return notificationTimer;
    }
}
