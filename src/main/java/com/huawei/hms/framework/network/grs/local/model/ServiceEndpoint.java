package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The URLs (by key) of a service for one group.
 */
public class ServiceEndpoint {
    private String name;
    private Map<String, String> params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
