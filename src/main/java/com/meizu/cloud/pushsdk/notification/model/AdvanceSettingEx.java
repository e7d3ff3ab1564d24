/*
 * Reads an optional sound title from JSON; it stays null when the object is null or has no
 * soundTitle key, and the setter may overwrite it.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

import java.io.Serializable;

public class AdvanceSettingEx implements Serializable {

    private String soundTitle;

    public static AdvanceSettingEx parse(JSONObject json) {
        AdvanceSettingEx setting = new AdvanceSettingEx();
        if (json != null) {
            setting.soundTitle = json.optString("soundTitle", null);
        }
        return setting;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
