/*
 * A parcelable record of name, alias, an enabled flag, data and extra. parseConfig fills the first
 * three from a JSON object whose key strings, like the log tag and the labels in toString, all
 * come from StringDecryptor._se_v1 and are interned. data and extra are set only through their
 * setters or a parcel. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsConfig implements Parcelable {
    private String name;
    private String alias;
    /**
     * False until parsing or a setter sets it; the no-argument constructor sets it explicitly as
     * well.
     */
    private boolean enabled;
    private String data;
    private String extra;

    public StatsConfig() {
        this.enabled = false;
    }

    /**
     * Never returns null: a null object gives a default config, and a JSONException returns the
     * config with whatever fields were set before the failure.
     */
    static public StatsConfig parseConfig(JSONObject jsonObject) {
        String enabledKey = StringDecryptor._se_v1("").intern();
        String aliasKey = StringDecryptor._se_v1("").intern();
        String nameKey = StringDecryptor._se_v1("").intern();
        StatsConfig config = new StatsConfig();
        String TAG = StringDecryptor._se_v1("").intern();
        try {
            // The null check sits inside the try, so the logged error and the default config are
            // the only result for null input.
            if (null == jsonObject) {
                DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
                return config;
            }

            // isNull is true both for a missing key and for a JSON null, so either leaves the
            // field at its default.
            if(!jsonObject.isNull(nameKey)) {
                // getString throws JSONException only when the key has disappeared; the catch
                // below handles that along with getInt's failures.
                config.setName(jsonObject.getString(nameKey));
            }

            if(!jsonObject.isNull(aliasKey)) {
                config.setAlias(jsonObject.getString(aliasKey));
            }

            // a value of 0 means enabled
            if(!jsonObject.isNull(enabledKey)) {
                // Any other integer, such as 1, sets false; a value that cannot be read as an int
                // throws and is logged, and name and alias stay as already set.
                config.setEnabled(0 == jsonObject.getInt(enabledKey));
            }

        } catch (JSONException e) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return config;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getData() {
        return data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(alias);
        // Parcel has no boolean writer here, so the flag goes as byte 1 or 0 and is read back by
        // the != 0 test.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(data);
        dest.writeString(extra);
    }

    /**
     * Must read in the same order that writeToParcel writes: name, alias, enabled byte, data,
     * extra.
     */
    public StatsConfig(Parcel in) {
        name = in.readString();
        alias = in.readString();
        enabled = (in.readByte() != 0);
        data = in.readString();
        extra = in.readString();
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Joins each field to a label produced by StringDecryptor; the empty string literals
        // between the parts add nothing.
        return StringDecryptor._se_v1("").intern() + name + "" + StringDecryptor._se_v1("").intern() + alias
                + "" + StringDecryptor._se_v1("").intern() + enabled + StringDecryptor._se_v1("").intern()
                + data + "" + StringDecryptor._se_v1("").intern() + extra + "";
    }

    public static final Parcelable.Creator<StatsConfig> CREATOR = new Parcelable.Creator<StatsConfig>() {
        @Override
        public StatsConfig createFromParcel(Parcel in) {
            return new StatsConfig(in);
        }

        @Override
        public StatsConfig[] newArray(int size) {
            return new StatsConfig[size];
        }
    };
}
