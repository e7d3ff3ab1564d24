/*
 * Parses a notification's alert switches from JSON; a null object or any missing field falls back
 * to enabled, so the default is sound, lights and vibration all on.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

public class AdvanceSetting implements Serializable {

    /**
     * Starts all-true so a setting built without parse matches one parsed from null.
     */
    private NotifyType notifyType = new NotifyType();

    public static AdvanceSetting parse(JSONObject json) {
        AdvanceSetting setting = new AdvanceSetting();
        if (json != null) {
            // A missing notifyType object gives NotifyType.parse(null), which also yields all
            // three flags true.
            setting.notifyType = NotifyType.parse(json.optJSONObject("notifyType"));
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    /** Which alerts (sound, lights, vibration) the notification raises. */
    public static class NotifyType implements Serializable {
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        static NotifyType parse(JSONObject json) {
            NotifyType type = new NotifyType();
            if (json != null) {
                // Each key defaults to true when absent; only an explicit false turns that alert
                // off.
                type.sound = json.optBoolean("sound", true);
                type.lights = json.optBoolean("lights", true);
                type.vibrate = json.optBoolean("vibrate", true);
            }
            return type;
        }

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
