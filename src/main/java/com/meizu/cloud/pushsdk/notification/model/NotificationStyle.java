/*
 * Read-only expandable-notification content parsed from JSON: an expanded text and an image URL,
 * each null when the object is null or the key is absent; nothing else sets them after parse.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

public class NotificationStyle implements Serializable {

    private String expandableText;
    private String expandableImageUrl;

    public static NotificationStyle parse(JSONObject json) {
        NotificationStyle style = new NotificationStyle();
        if (json != null) {
            style.expandableText = json.optString("expandableText", null);
            style.expandableImageUrl = json.optString("expandableImageUrl", null);
        }
        return style;
    }

    public String getExpandableText() {
        return expandableText;
    }

    public String getExpandableImageUrl() {
        return expandableImageUrl;
    }
}
