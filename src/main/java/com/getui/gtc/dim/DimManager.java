package com.getui.gtc.dim;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 设备信息：按键登记取值方法，取到的值缓存在内存里；set(type, key, value) 保存服务器下发的参数（有效期等）
 */
public final class DimManager {
    private static final DimManager instance = new DimManager();
    private final Map<String, Callable<Object>> sources = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();

    public static DimManager getInstance() {
        return instance;
    }

    public synchronized void register(String key, Callable<Object> source) {
        sources.put(key, source);
    }

    public synchronized void set(String type, String key, String value) {
        Map<String, String> map = settings.get(type);
        if (map == null) settings.put(type, map = new HashMap<>());
        map.put(key, value);
    }

    public synchronized String getSetting(String type, String key) {
        Map<String, String> map = settings.get(type);
        return map == null ? null : map.get(key);
    }

    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).build());
    }

    /**
     * 缓存未过期（ramCacheValidTime &lt; 0 为不过期）时用缓存，否则重新取值；取值失败且允许时用过期缓存
     */
    public synchronized Object get(DimRequest request) {
        Long time = times.get(request.key);
        boolean fresh = time != null && (request.ramCacheValidTime < 0
                || System.currentTimeMillis() - time < request.ramCacheValidTime);
        if (fresh) return values.get(request.key);
        Callable<Object> source = sources.get(request.key);
        if (source != null) {
            try {
                Object value = source.call();
                if (value != null) {
                    values.put(request.key, value);
                    times.put(request.key, System.currentTimeMillis());
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        return request.useExpiredCacheForReserve ? values.get(request.key) : null;
    }
}
