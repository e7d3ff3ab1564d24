/*
 * Holds one named group of countries from a local GRS config, with a description and a remark; its
 * fields are only set here, and no getter reads them back.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * A named group of countries.
 */
public class RuleGroup {
    private String name;
    private String description;
    private String remark;
    private Set<String> members;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMembers(Set<String> members) {
        this.members = members;
    }
}
