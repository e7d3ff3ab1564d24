/*
 * Holds three integers, level, duration and count, read from a JSON object and passed through
 * Parcels. parseFromJson starts from a zeroed instance and copies each key that is present and not
 * null, so absent keys stay 0. It logs through DebugLogger instead of throwing and returns an
 * instance on both paths.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable {

    private int level;
    /**
     * Has a setter but no getter; toString and writeToParcel are the only readers.
     */
    private int count;
    private int duration;

    public SwitchConfig() {
    }

    /**
     * Reads level, duration, then count, the same order writeToParcel uses, which differs from the
     * field declaration order.
     */
    public SwitchConfig(Parcel in) {
        level = in.readInt();
        duration = in.readInt();
        count = in.readInt();
    }

    public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
        @Override
        public SwitchConfig createFromParcel(Parcel in) {
            return new SwitchConfig(in);
        }

        @Override
        public SwitchConfig[] newArray(int size) {
            return new SwitchConfig[size];
        }
    };

    public static SwitchConfig parseFromJson(JSONObject jsonObject) {
        String key_count = H73bbfddb._se_v1("").intern();
        String key_duration = H73bbfddb._se_v1("").intern();
        String key_level = H73bbfddb._se_v1("").intern();
        SwitchConfig switchConfig = new SwitchConfig();
        String tag = H73bbfddb._se_v1("").intern();
        String logMsg;
        // A null object skips parsing; a fixed message is logged and the zeroed instance is
        // returned.
        if (jsonObject != null) {
            try {
                // isNull is true for a missing key or a JSON null, so those keys stay 0. If
                // duration holds a value that cannot be read as an int, getInt throws: level keeps
                // its parsed value, count stays 0, and that partly filled instance is still
                // returned after logging.
                if (!jsonObject.isNull(key_level)) switchConfig.setLevel(jsonObject.getInt(key_level));
                if (!jsonObject.isNull(key_duration)) switchConfig.setDuration(jsonObject.getInt(key_duration));
                if (!jsonObject.isNull(key_count)) switchConfig.setCount(jsonObject.getInt(key_count));
                // A successful parse returns here and skips the log below.
                return switchConfig;
            } catch (JSONException e) {
                logMsg = H73bbfddb._se_v1("").intern() + e.getMessage();
            }
        } else {
            logMsg = H73bbfddb._se_v1("").intern();
        }
        DebugLogger.e(tag, logMsg);
        return switchConfig;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels come from H73bbfddb, and the numbers appear in level, duration, count order.
        return H73bbfddb._se_v1("").intern() + level + H73bbfddb._se_v1("").intern() + duration + H73bbfddb._se_v1("").intern() + count + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(duration);
        dest.writeInt(count);
    }
}
