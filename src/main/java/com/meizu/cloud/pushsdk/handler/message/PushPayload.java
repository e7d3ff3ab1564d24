/*
 * Holds a push message's raw JSON together with a SwitchConfig and a StatsConfig parsed from two
 * nested objects in it, and carries all three across a Parcel. There are two parsing paths. The
 * three-argument constructor keeps the raw text and attaches data and extra to the stats. parse
 * fills only the two configs and leaves rawJson null. Both paths install default-constructed
 * configs when parsing throws.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {
    private String rawJson;
    private SwitchConfig switchConfig;
    private StatsConfig stats;

    /**
     * Leaves all fields null; parse fills the configs afterwards through the setters.
     */
    public PushPayload() {
    }

    public PushPayload(String rawJson, String data, String extra) {
        this.rawJson = rawJson;
        // Null or empty text skips parsing and installs default configs directly.
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                JSONObject json = new JSONObject(rawJson);
                // getJSONObject throws JSONException when the key is missing or does not hold an
                // object, which sends control to the catch below.
                switchConfig = SwitchConfig.parseFromJson(json.getJSONObject(H73bbfddb._se_v1("").intern()));
                stats = StatsConfig.parseConfig(json.getJSONObject(H73bbfddb._se_v1("").intern()));
                // data and extra are attached only on this success path; the StatsConfig created
                // in the catch branch gets neither.
                stats.setData(data);
                stats.setExtra(extra);
            } catch (JSONException e) {
                // If the switch config parsed but the stats lookup then failed, the parsed switch
                // config is discarded here and replaced by a default one as well.
                switchConfig = new SwitchConfig();
                stats = new StatsConfig();
                String logMsg = H73bbfddb._se_v1("").intern() + e.getMessage();
                DebugLogger.e(H73bbfddb._se_v1("").intern(), logMsg);
            }
        } else {
            switchConfig = new SwitchConfig();
            stats = new StatsConfig();
        }
    }


    public PushPayload(Parcel in) {
        rawJson = in.readString();
        switchConfig = in.readParcelable(SwitchConfig.class.getClassLoader());
        stats = in.readParcelable(StatsConfig.class.getClassLoader());
    }

    /**
     * Unlike the constructor, this catches any Exception thrown while parsing, and it never sets
     * rawJson.
     */
    public static PushPayload parse(String messageV3) {
        PushPayload messageExtra = new PushPayload();
        try {
            JSONObject jsonObject = new JSONObject(messageV3);
            messageExtra.setSwitchConfig(SwitchConfig.parseFromJson(jsonObject.getJSONObject(H73bbfddb._se_v1("").intern())));
            messageExtra.setStats(StatsConfig.parseConfig(jsonObject.getJSONObject(H73bbfddb._se_v1("").intern())));
        } catch (Exception e) {
            String logMsg = H73bbfddb._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H73bbfddb._se_v1("").intern(), logMsg);
            // Both configs are reset even when only the second lookup failed.
            messageExtra.setStats(new StatsConfig());
            messageExtra.setSwitchConfig(new SwitchConfig());
        }
        return messageExtra;
    }

    public SwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    public void setSwitchConfig(SwitchConfig switchConfig) {
        this.switchConfig = switchConfig;
    }

    public void setStats(StatsConfig stats) {
        this.stats = stats;
    }

    public StatsConfig getStats() {
        return stats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
        @Override
        public PushPayload createFromParcel(Parcel in) {
            return new PushPayload(in);
        }

        @Override
        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };

    @Override
    public String toString() {
        return H73bbfddb._se_v1("").intern() + rawJson + ""
                + H73bbfddb._se_v1("").intern() + switchConfig
                + H73bbfddb._se_v1("").intern() + stats + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: rawJson, switchConfig, then stats.
        dest.writeString(rawJson);
        dest.writeParcelable(switchConfig, flags);
        dest.writeParcelable(stats, flags);
    }
}
