package com.xiaomi.push;

import android.content.Context;

// Keeps times (ms) in named SharedPreferences.
public final class at {
    private static volatile at instance;
    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static at a(Context context) {
        if (instance == null) {
            synchronized (at.class) {
                if (instance == null) {
                    instance = new at(context);
                }
            }
        }
        return instance;
    }

    public long a(String prefName, String key) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String prefName, String key, long value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
