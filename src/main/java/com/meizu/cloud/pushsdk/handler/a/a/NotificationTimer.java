/*
 * Keeps at most one pending auto-dismiss timer per notification id. dismissLater replaces and
 * cancels any earlier timer for the same id before scheduling the new one. When a timer fires it
 * removes its entry and cancels the notification. cancelNotification only stops a pending timer.
 */
package com.meizu.cloud.pushsdk.handler.a.a;

import android.app.NotificationManager;
import android.content.Context;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Auto-dismiss timers of shown notifications, by notification id. */
public class NotificationTimer {

    /**
     * A ConcurrentHashMap lets the timer callbacks and callers on other threads change the map
     * without extra locking.
     */
    private final Map<Integer, AlarmTimer> timers = new ConcurrentHashMap<Integer, AlarmTimer>();

    /** Dismisses the shown notification after the delay, unless it is cancelled first. */
    public void dismissLater(Context context, final int notificationId, long delayMillis) {
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmTimer timer = new AlarmTimer(context, new Runnable() {
            @Override
            public void run() {
                // The entry is removed first so the map does not keep a timer that has already
                // fired.
                timers.remove(notificationId);
                manager.cancel(notificationId);
            }
        }, delayMillis);
        // put returns the timer it replaced; calling dismissLater twice for id 5 cancels the first
        // timer, so only the second delay counts.
        AlarmTimer previous = timers.put(notificationId, timer);
        if (previous != null) {
            previous.cancel();
        }
        // Scheduled only after the map entry exists, so a very short delay cannot fire before the
        // timer is stored.
        timer.schedule();
    }

    public void cancelNotification(int notificationId) {
        // Only the pending timer is removed and cancelled; a notification already on screen stays
        // there.
        AlarmTimer timer = timers.remove(notificationId);
        if (timer != null) {
            timer.cancel();
        }
    }
}
