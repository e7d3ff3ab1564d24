package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local config: its name, which country types route it, its own country rules and its
 * details by rule name.
 */
public class c {
    private String name;
    private String routeBy;
    private List<b> rules;
    private final Map<String, d> details = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    /** The country types (comma list) that route this service. */
    public String b() {
        return routeBy;
    }

    public List<b> a() {
        return rules;
    }

    public void a(List<b> rules) {
        this.rules = rules;
    }

    /** The detail for a rule name, or null. */
    public d a(String ruleName) {
        return ruleName == null ? null : details.get(ruleName);
    }

    public void a(String ruleName, d detail) {
        details.put(ruleName, detail);
    }
}
