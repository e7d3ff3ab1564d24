package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app part of a local config: its name, its timestamp and its services by name.
 */
public class ApplicationConfig {
    private String name;
    private long timestamp;
    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addService(String serviceName, ServiceConfig service) {
        services.put(serviceName, service);
    }
}
