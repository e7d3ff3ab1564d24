/*
 * Plain mutable holder for large-icon choices: a resource id, 0 until set, and a ready-made
 * Bitmap, null until set; setters do no checks.
 */
package com.meizu.cloud.pushsdk.notification;

import android.graphics.Bitmap;

/** The app's notification settings. */
public class PushNotificationBuilder {

    private int largeIcon;
    private Bitmap appLargeIcon;

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public Bitmap getAppLargeIcon() {
        return appLargeIcon;
    }

    public void setAppLargeIcon(Bitmap appLargeIcon) {
        this.appLargeIcon = appLargeIcon;
    }
}
