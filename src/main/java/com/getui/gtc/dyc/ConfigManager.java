/*
 * Stores each module's config as one JSON string in the gtc_dyc SharedPreferences, keyed by module
 * name, and parses it back into a string map on read. saveConfig commits synchronously and then
 * calls ListenerManager.notify on the same thread while still holding this object's lock.
 */
package com.getui.gtc.dyc;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各模块的配置，按模块名以 JSON 保存；保存后通知监听者
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences("gtc_dyc", Context.MODE_PRIVATE);
    }

    public synchronized Map<String, Map<String, String>> getAll() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Every preference key counts as a module name here, and each value is re-read through
        // getConfig.
        for (String name : prefs().getAll().keySet()) {
            all.put(name, getConfig(name));
        }
        return all;
    }

    public Map<String, String> getConfig(SdkConfig sdkConfig) {
        return getConfig(sdkConfig.getName());
    }

    public synchronized Map<String, String> getConfig(String name) {
        String json = prefs().getString(name, null);
        // Null means the module was never saved; a stored string that fails to parse yields
        // whatever entries were read before the failure, possibly none.
        if (json == null) return null;
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.getString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public synchronized void saveConfig(String name, Map<String, String> properties) {
        prefs().edit().putString(name, new JSONObject(properties).toString()).commit();
        // Listeners receive the same map instance that was just saved.
        ListenerManager.getInstance().notify(name, properties);
    }
}
