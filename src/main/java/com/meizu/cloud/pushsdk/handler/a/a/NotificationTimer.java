package com.meizu.cloud.pushsdk.handler.a.a;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Auto-dismiss timers of shown notifications, by notification id. */
public class NotificationTimer {

    private final Map<Integer, AlarmTimer> timers = new ConcurrentHashMap<Integer, AlarmTimer>();

    public void cancelNotification(int notificationId) {
        AlarmTimer timer = timers.remove(notificationId);
        if (timer != null) {
            timer.cancel();
        }
    }
}
