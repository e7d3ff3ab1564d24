package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local config: its name, which country types route it, its own country rules and its
 * details by rule name.
 */
public class LocalService {
    private String name;
    private String routeBy;
    private List<CountryRule> rules;
    private final Map<String, ServiceDetail> details = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    /** The country types (comma list) that route this service. */
    public String getRouteBy() {
        return routeBy;
    }

    public List<CountryRule> getRules() {
        return rules;
    }

    public void setRules(List<CountryRule> rules) {
        this.rules = rules;
    }

    /** The detail for a rule name, or null. */
    public ServiceDetail getDetail(String ruleName) {
        return ruleName == null ? null : details.get(ruleName);
    }

    public void putDetail(String ruleName, ServiceDetail detail) {
        details.put(ruleName, detail);
    }
}
