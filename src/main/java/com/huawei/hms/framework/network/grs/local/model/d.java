package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs of a service for one country rule, by key.
 */
public class d {
    private String name;
    private Map<String, String> urls = new HashMap<>();

    public void a(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }

    public void a(HashMap<String, String> urls) {
        this.urls = urls;
    }

    public Map<String, String> a() {
        return urls;
    }
}
