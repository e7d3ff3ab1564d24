package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * The GRS servers config: server URLs, the two query paths and the overall query timeout (seconds).
 */
public class GrsConfig {
    private List<String> urls;
    private String path;
    private String name;
    private int timeout;

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getGrsUrls() {
        return urls;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The path that takes the app name (a format with %s). */
    public String getDiPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgPath() {
        return name;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getQueryTimeout() {
        return timeout;
    }
}
