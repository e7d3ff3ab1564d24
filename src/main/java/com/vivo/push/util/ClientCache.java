/*
 * Wraps the application context to clear the shared preferences file named by
 * PushCoreManager.CACHE_PREFS. getInstance builds a new wrapper on each call, and clear commits
 * through apply, which writes in the background.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushCoreManager;

/** The client's cached push state (aliases, tags, request results). */
public final class ClientCache {
    private final Context context;

    private ClientCache(Context context) {
        this.context = context;
    }

    public static ClientCache getInstance(Context context) {
        return new ClientCache(context.getApplicationContext());
    }

    public final void clear() {
        this.context.getSharedPreferences(PushCoreManager.CACHE_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
