package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushCoreManager;

/** Client settings the push core sends (e.g. paging), in the app's preferences. */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public final void putInt(String key, int value) {
        PushCoreManager.getInstance().getContext().getSharedPreferences("com.vivo.push.settings", Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }
}
