/*
 * A single process-wide instance, built from the first caller's context, reads and writes long
 * values by key inside a named preferences file. getTime returns 0 for a key that was never
 * written.
 */
package com.xiaomi.push;

import android.content.Context;

// Keeps times (ms) in named SharedPreferences.
public final class TimeStore {
    private static volatile TimeStore instance;
    private final Context context;

    private TimeStore(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to a
        // short-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TimeStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeStore.class) {
                if (instance == null) {
                    instance = new TimeStore(context);
                }
            }
        }
        return instance;
    }

    public long getTime(String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void putTime(String prefName, String key, long value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
