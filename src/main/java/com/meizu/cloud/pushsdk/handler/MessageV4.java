/*
 * Reads the activity video part, actVideoSetting, from a MessageV3's raw JSON. Any parsing
 * failure, and a missing or non-object key, leaves the setting null, so callers check
 * getActVideoSetting before use.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The extended part of a message: the activity video package. */
public class MessageV4 {

    private ActVideoSetting actVideoSetting;

    public static MessageV4 parse(MessageV3 message) {
        MessageV4 messageV4 = new MessageV4();
        try {
            // The body is parsed again from the raw text, so this works even for stripped messages
            // whose display settings were dropped.
            JSONObject body = new JSONObject(message.getNotificationMessage());
            JSONObject video = body.optJSONObject("actVideoSetting");
            if (video != null) {
                // optBoolean defaults to false, and optString with a null fallback gives a null
                // actUrl when the key is absent.
                messageV4.actVideoSetting = new ActVideoSetting(video.optBoolean("wifiDisplay"),
                        video.optString("actUrl", null));
            }
        } catch (Exception e) {
            // Any exception, including unparsable JSON, ends with no video setting rather than a
            // partly filled one.
            messageV4.actVideoSetting = null;
        }
        return messageV4;
    }

    public ActVideoSetting getActVideoSetting() {
        return actVideoSetting;
    }

    public static class ActVideoSetting {
        private final boolean wifiDisplay;
        private final String actUrl;

        ActVideoSetting(boolean wifiDisplay, String actUrl) {
            this.wifiDisplay = wifiDisplay;
            this.actUrl = actUrl;
        }

        /** Only shown when on Wi-Fi. */
        public boolean isWifiDisplay() {
            return wifiDisplay;
        }

        public String getActUrl() {
            return actUrl;
        }
    }
}
