/*
 * Reads and writes the client's push settings in one private preferences file. Every getInstance
 * call makes a new wrapper over the application context, and because Android shares one
 * preferences object per file name, all wrappers see the same values. Writes use apply, so readers
 * see them at once and they reach disk later.
 */
package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's push config as the push core hands it over, kept in the app's preferences.
 */
public final class ClientConfigManagerImpl {
    public static final String PREFS = "com.vivo.push.config";
    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context.getApplicationContext());
    }

    public final boolean isEnablePush() {
        return this.prefs.getBoolean("enable_push", true);
    }

    public final boolean isDebug() {
        return this.prefs.getBoolean("debug", false);
    }

    /** Stores the debug state a heartbeat carries (1 = on) and returns it. */
    public final boolean isDebug(int state) {
        // Only 1 turns debug on; 0 or any other value turns it off, e.g. 2 stores false.
        boolean debug = state == 1;
        this.prefs.edit().putBoolean("debug", debug).apply();
        return debug;
    }

    /**
     * Removes every key in this file, reg_id and public_key included, so isRegistered reads false
     * afterwards; the alias/tag cache lives in another file and stays.
     */
    public final void clearPush() {
        this.prefs.edit().clear().apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public final void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public final String getString(String key) {
        // Null when the key was never stored.
        return this.prefs.getString(key, null);
    }
}
