/*
 * Process-wide singleton holding the country and the store server address. RequestBean reads and
 * writes the address through it, so every request goes to the last address set.
 */
package com.huawei.updatesdk.service.otaupdate;

/**
 * Country and server address the update check uses.
 */
public class OtaConfig {
    private static final OtaConfig INSTANCE = new OtaConfig();

    private String country;

    private String serverUrl;

    public static OtaConfig getInstance() {
        return INSTANCE;
    }

    /**
     * getCountryCode and getServiceCountry both return the same field, which setCountry replaces.
     */
    public String getCountryCode() {
        return country;
    }

    public String getServiceCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
