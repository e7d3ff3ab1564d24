/*
 * Holds one SDK's credentials, server, alias, channel, name, refresh interval and listener.
 * Instances are built through Builder and can be passed between processes as a Parcelable. Builder
 * supplies the defaults, and build copies its fields into a new instance. writeToParcel and the
 * Parcel constructor move every field except the listener. Setters on the built object change it
 * in place.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecryptor;

public class SdkConfig implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it depends on the Parcel constructor
     * reading fields in the same order that writeToParcel writes them.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
    public static final String NAME = "sdkconfig";
    private String appId;
    private String appKey;
    private String appSecret;
    private String server;
    private String alias;
    private String channel;
    private String name;
    private long intervalMillis;
    /**
     * Not written to a Parcel, so a copy received through CREATOR has a null listener.
     */
    private ConfigListener listener;

    /**
     * Reads in exactly the order that writeToParcel writes: appId, appKey, appSecret, name, alias,
     * channel, server, then intervalMillis. Reordering one side without the other shifts every
     * later field, so for example the name would land in alias.
     */
    public SdkConfig(Parcel source) {
        appId = source.readString();
        appKey = source.readString();
        appSecret = source.readString();
        name = source.readString();
        alias = source.readString();
        channel = source.readString();
        server = source.readString();
        intervalMillis = source.readLong();
    }

    /**
     * Channel is not copied because Builder has no channel field, so a built config has a null
     * channel until setChannel is called. The listener reference is shared, not copied.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        server = builder.server;
        alias = builder.alias;
        name = builder.name;
        intervalMillis = builder.intervalMillis;
        listener = builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(channel);
        dest.writeString(server);
        dest.writeLong(intervalMillis);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Each build call creates a separate SdkConfig from the builder's current values, so one
     * builder can produce several configs.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String server;
        private String alias;
        private String name;
        private long intervalMillis;
        private ConfigListener listener;

        /**
         * Defaults are a server taken from StringDecryptor and a 12-hour interval, 12 × 3,600,000
         * = 43,200,000 ms. appId, appKey, appSecret, alias, name and listener start null.
         */
        public Builder() {
            server = StringDecryptor._se_v1("").intern();
            intervalMillis = 12 * DateUtils.HOUR_IN_MILLIS;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }

}
