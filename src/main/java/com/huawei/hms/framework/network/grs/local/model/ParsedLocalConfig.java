package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A parsed local config: the app name and its services by name.
 */
public class ParsedLocalConfig extends CacheEntry {
    private final Map<String, LocalService> services = new ConcurrentHashMap<>(16);

    /** Sets the app name. */
    public void setAppName(String name) {
        appName = name;
    }

    /** The service of that name, or null. */
    public LocalService getService(String serviceName) {
        return services.get(serviceName);
    }

    public void putService(String serviceName, LocalService service) {
        services.put(serviceName, service);
    }
}
