/*
 * Keeps static per-type lists of candidate server addresses with a current index, moves forward on
 * failure, and persists confirmed addresses in the gtc_server preferences. addBuildInServerMap has
 * to run first, since every other method only sees the types it added.
 */
package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器地址管理：每个类型一组候选地址，失败时切换到下一个，成功时确认并保存
 */
public final class ServerManager {
    private static final String PREFS = "gtc_server";
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Copies the list and resets the index to 0, replacing any earlier list for that type.
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /**
     * 用上次确认过的地址作为当前地址
     */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences sp = prefs();
        if (sp == null) return;
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            // A saved address missing from the list gives -1 and leaves the index as it is.
            int index = entry.getValue().indexOf(sp.getString(entry.getKey(), null));
            if (index >= 0) current.put(entry.getKey(), index);
        }
    }

    public static synchronized String getServer(String type) {
        List<String> list = servers.get(type);
        if (list == null || list.isEmpty()) return null;
        // current always has an entry for a type in servers, because both are filled together.
        return list.get(current.get(type));
    }

    /**
     * server 为当前地址且还有下一个时切换，返回是否切换
     */
    public static synchronized boolean switchServer(String type, String server) {
        List<String> list = servers.get(type);
        // Only the current server can trigger a move, so two callers failing on the same address
        // advance once. Example: for A, B, C at A, switchServer(t, A) moves to B, and a second
        // switchServer(t, A) returns false.
        if (list == null || server == null || !server.equals(getServer(type))) return false;
        int next = current.get(type) + 1;
        // There is no wrap-around: at the last address the index stays and false is returned.
        if (next >= list.size()) return false;
        current.put(type, next);
        return true;
    }

    public static synchronized void confirmServer(String type, String server) {
        SharedPreferences sp = prefs();
        // Written with apply and not applied to the index now; updateConfigServerMap picks it up
        // later.
        if (sp != null && server != null) sp.edit().putString(type, server).apply();
    }

    private static SharedPreferences prefs() {
        Context context = GtcProvider.context();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
