package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country rule: its name (which picks a service detail), description, area and the countries it covers.
 */
public class b {
    private String name;
    private String description;
    private String area;
    private Set<String> countries = new HashSet<>();

    public Set<String> a() {
        return countries;
    }

    public void a(Set<String> countries) {
        this.countries = countries;
    }

    public String b() {
        return name;
    }

    public void b(String name) {
        this.name = name;
    }

    public void c(String description) {
        this.description = description;
    }

    public void a(String area) {
        this.area = area;
    }
}
