/*
 * Holds one extra entry of a push action as string fields on top of BaseActionBean. value, type
 * and source start as empty strings, and tag starts as an interned string from
 * StringDecryptor._se_v1. name starts as null and can be reached only through the private
 * accessors; getExtraType and setExtraType act on the type field.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtras extends BaseActionBean {
    private String name;
    public String value = "";
    public String type = "";
    public String source = "";
    public String tag = StringDecryptor._se_v1("").intern();

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getExtraType() {
        return type;
    }

    private void setExtraType(String type) {
        this.type = type;
    }

    private String getSource() {
        return source;
    }

    private void setSource(String source) {
        this.source = source;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }
}
