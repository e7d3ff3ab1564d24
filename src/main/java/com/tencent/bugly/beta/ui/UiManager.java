package com.tencent.bugly.beta.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

// Shows the upgrade UI.
public final class UiManager {
    // Shows the UI it is handed (a Dialog) on the main thread after the delay.
    public static void show(Object fragment, boolean cancelable, boolean fromNotification, long delay) {
        if (fragment instanceof Dialog) {
            Dialog dialog = (Dialog) fragment;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dialog.setCancelable(cancelable);
                dialog.show();
            }, delay);
        }
    }
}
