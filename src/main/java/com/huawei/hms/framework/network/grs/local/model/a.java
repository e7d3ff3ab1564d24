package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A parsed local config: the app name and its services by name.
 */
public class a extends CacheEntry {
    private final Map<String, c> services = new ConcurrentHashMap<>(16);

    /** Sets the app name. */
    public void b(String name) {
        appName = name;
    }

    /** The service of that name, or null. */
    public c a(String serviceName) {
        return services.get(serviceName);
    }

    public void a(String serviceName, c service) {
        services.put(serviceName, service);
    }
}
