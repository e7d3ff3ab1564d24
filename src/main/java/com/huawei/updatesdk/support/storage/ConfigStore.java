/*
 * Stores update-SDK settings in a private SharedPreferences file. The file is reached through the
 * context that ContextHolder holds, so ContextHolder.init must run before any call. Query times,
 * countries and server addresses get key prefixes; for example, putServerAddress("x", a) writes
 * "server_address_x". Writes use apply, which saves them asynchronously.
 */
package com.huawei.updatesdk.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.support.app.context.ContextHolder;

/**
 * Settings of the update SDK in SharedPreferences.
 */
public class ConfigStore {
    private static final String PREFS_NAME = "updatesdk_config";
    private static final String QUERY_TIME = "query_time_";
    private static final String COUNTRY = "country_";
    private static final String SERVER_ADDRESS = "server_address_";

    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putQueryTime(String key, long time) {
        prefs().edit().putLong(QUERY_TIME + key, time).apply();
    }

    /**
     * Returns 0 when no time has been saved for the key.
     */
    public long getSavedTime(String key) {
        return prefs().getLong(QUERY_TIME + key, 0);
    }

    public void putCountry(String key, String country) {
        putString(COUNTRY + key, country);
    }

    public void putServerAddress(String key, String address) {
        putString(SERVER_ADDRESS + key, address);
    }

    public String getServerAddress(String key) {
        return getString(SERVER_ADDRESS + key);
    }
}
