package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.bugly.BuglyModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Byte values by type and key, kept in SharedPreferences.
public final class LocalStore {
    private static LocalStore instance;
    private final Context context;

    private LocalStore(Context context) {
        this.context = context;
    }

    public static synchronized LocalStore getInstance(Context context, List<BuglyModule> modules) {
        if (instance == null) {
            instance = new LocalStore(context);
        }
        return instance;
    }

    private SharedPreferences prefs(int type) {
        return context.getSharedPreferences("bugly_store_" + type, Context.MODE_PRIVATE);
    }

    public boolean put(int type, String key, byte[] value, Object callback, boolean async) {
        SharedPreferences.Editor editor = prefs(type).edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP));
        if (async) {
            editor.apply();
            return true;
        }
        return editor.commit();
    }

    public Map<String, byte[]> getAll(int type, Object callback, boolean sync) {
        Map<String, byte[]> result = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(type).getAll().entrySet()) {
            result.put(e.getKey(), Base64.decode((String) e.getValue(), Base64.NO_WRAP));
        }
        return result;
    }
}
