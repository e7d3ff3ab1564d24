/*
 * Loads clientId and generatedId from the "gtc_config" preferences once, at construction.
 */
package com.getui.gtc.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的 id 配置；每个字段按编号存放（4: clientId，9: generatedId）
 */
public final class ConfigTable {
    private final SharedPreferences prefs;
    public String clientId;
    public String generatedId;

    public ConfigTable(Context context) {
        prefs = context.getSharedPreferences("gtc_config", Context.MODE_PRIVATE);
        clientId = prefs.getString("4", null);
        generatedId = prefs.getString("9", null);
    }

    public boolean update(int index, String value) {
        // Writes synchronously and reports success, but leaves the public fields unchanged; a
        // caller that wants them current sets them itself.
        return prefs.edit().putString(String.valueOf(index), value).commit();
    }
}
