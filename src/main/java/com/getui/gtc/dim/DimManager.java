/*
 * A singleton that caches device values per key in memory and in a DimTable, and calls a
 * registered Callable only when both caches are stale. Registration, settings and lookups all
 * synchronize on the instance, so a source's call() also runs under that lock. A separate nested
 * map holds server-sent settings by type and key, and get never reads it.
 */
package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.common.dim.DimHelper;
import com.getui.gtc.dim.database.DimDb;
import com.getui.gtc.dim.database.DimTable;
import com.getui.gtc.dim.registry.DimEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 设备信息：按键登记取值方法（DeviceInfo 的取值方法由 DimHelper 登记），取到的值缓存在内存与 DimDb 的 DimTable 里；
 * set(type, key, value) 保存服务器下发的参数（有效期等）
 */
public final class DimManager {
    private static final DimManager instance = new DimManager();

    private DimTable table;
    /**
     * Registered sources by key; registering the same key again replaces the earlier source.
     */
    private final Map<String, Callable<Object>> sources = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    /**
     * values and times are always written together, so a time entry means values holds that key's
     * value.
     */
    private final Map<String, Long> times = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();

    public static DimManager getInstance() {
        // Calls into DimHelper's holder before handing out the singleton.
        DimHelper.InstanceHolder.getInstance();
        return instance;
    }

    public synchronized void register(String key, Callable<Object> source) {
        sources.put(key, source);
    }

    public synchronized void set(String type, String key, String value) {
        Map<String, String> map = settings.get(type);
        // The inner map for a type is created on first use; a repeated key overwrites its value.
        if (map == null) settings.put(type, map = new HashMap<>());
        map.put(key, value);
    }

    public synchronized String getSetting(String type, String key) {
        Map<String, String> map = settings.get(type);
        return map == null ? null : map.get(key);
    }

    public Object get(String key) {
        // Both cache ages default to -1, so a value cached once is returned forever, and only a
        // key with nothing cached reaches the source.
        return get(new DimRequest.Builder().key(key).build());
    }

    /**
     * 内存缓存、再存储缓存未过期（有效期 &lt; 0 为不过期）时用缓存；否则重新取值并存入两处缓存。
     * 已有过期的值时只有 ALL_ALLOW 才重新调用系统接口取值；取值失败且允许时用过期缓存
     */
    public synchronized Object get(DimRequest request) {
        long now = System.currentTimeMillis();
        Long time = times.get(request.key);
        // Example: with ramCacheValidTime 60000 and a value saved at t=0, memory answers until
        // t=59999; from t=60000 the storage entry is checked.
        if (time != null && (request.ramCacheValidTime < 0 || now - time < request.ramCacheValidTime)) {
            return values.get(request.key);
        }
        DimEntry stored = table().loadEntry(request.key);
        if (stored != null && (request.storageCacheValidTime < 0 || now - stored.time < request.storageCacheValidTime)) {
            // A fresh storage entry refills memory with its own saved time, not now, so the memory
            // copy expires on the same schedule.
            values.put(request.key, stored.value);
            times.put(request.key, stored.time);
            return stored.value;
        }
        // The stale candidate is the memory value if memory ever held the key, otherwise the
        // storage value.
        Object expired = time != null ? values.get(request.key) : stored == null ? null : stored.value;
        // When nothing is cached at all, the source is called whatever allowSysCall says.
        if (expired != null && request.allowSysCall != AllowSysCall.ALL_ALLOW) {
            return expired;
        }
        Callable<Object> source = sources.get(request.key);
        if (source != null) {
            try {
                Object value = source.call();
                if (value != null) {
                    values.put(request.key, value);
                    times.put(request.key, now);
                    // The table field is already set here because table() ran above.
                    table.saveEntry(request.key, value);
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when there is no source, or the source returned null or threw.
        return request.useExpiredCacheForReserve ? expired : null;
    }

    private DimTable table() {
        // Created once, under get's lock; the table is added to a new DimDb before that DimDb is
        // opened with the app context.
        if (table == null) {
            table = new DimTable();
            DimDb db = new DimDb();
            db.addTable(table);
            db.open(GtcProvider.context());
        }
        return table;
    }
}
