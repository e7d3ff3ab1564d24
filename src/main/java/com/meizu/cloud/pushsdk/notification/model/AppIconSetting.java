/*
 * Read-only icon settings parsed from JSON: defaultLargeIcon is true unless the JSON sets it
 * false, and largeIconUrl is null when the object or key is missing.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

public class AppIconSetting implements Serializable {

    private boolean defaultLargeIcon = true;
    private String largeIconUrl;

    public static AppIconSetting parse(JSONObject json) {
        AppIconSetting setting = new AppIconSetting();
        if (json != null) {
            setting.defaultLargeIcon = json.optBoolean("defaultLargeIcon", true);
            setting.largeIconUrl = json.optString("largeIconUrl", null);
        }
        return setting;
    }

    public boolean isDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
