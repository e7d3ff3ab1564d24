/*
 * Collects what a local config says about one service: a name, a description, its country groups
 * and its endpoints keyed by name, filled through setters and addEndpoint.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of a local config: its endpoints by name and its country groups.
 */
public class ServiceConfig {
    private String name;
    private String description;
    private List<RuleGroup> ruleGroups;
    /**
     * Being a ConcurrentHashMap, it makes addEndpoint throw NullPointerException on a null name or
     * endpoint, and a repeated name replaces the earlier endpoint.
     */
    private final Map<String, ServiceEndpoint> endpoints = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addEndpoint(String endpointName, ServiceEndpoint endpoint) {
        endpoints.put(endpointName, endpoint);
    }

    public void setRuleGroups(List<RuleGroup> ruleGroups) {
        this.ruleGroups = ruleGroups;
    }
}
