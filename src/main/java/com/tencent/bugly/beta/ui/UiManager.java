package com.tencent.bugly.beta.ui;

// Shows the upgrade UI.
public final class UiManager {
    public static Object shown;

    public static void show(Object fragment, boolean cancelable, boolean fromNotification, long delay) {
        shown = fragment;
    }
}
