/*
 * Collects the app, device, push and message ids for a report and renders them as a query string
 * through QueryBuilder. Values are set on the nested Builder, and build copies them into a
 * ReportParams, turning null or empty values into empty strings. An instance from build therefore
 * holds no null ids, while the no-argument constructor leaves all four null.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushsdk.network.util.QueryBuilder;

public class ReportParams {
    private String appId;
    private String deviceId;
    private String pushId;
    private String messageId;
    public ReportParams() {
    }

    /**
     * Each field reads the builder value twice through the static getters. For example, a builder
     * with pushId never set yields pushId "" here.
     */
    public ReportParams(Builder builder) {
        appId = TextUtils.isEmpty(Builder.getAppId(builder)) ? "" : Builder.getAppId(builder);
        deviceId = TextUtils.isEmpty(Builder.getDeviceId(builder)) ? "" : Builder.getDeviceId(builder);
        pushId = TextUtils.isEmpty(Builder.getPushId(builder)) ? "" : Builder.getPushId(builder);
        messageId = TextUtils.isEmpty(Builder.getMessageId(builder)) ? "" : Builder.getMessageId(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds the four pairs in a fixed order (appId, deviceId, pushId, messageId) under keys from
     * H73bbfddb; the final format is whatever QueryBuilder.toString produces.
     */
    public String toQueryString() {
        QueryBuilder builder = new QueryBuilder();
        builder.add(H73bbfddb._se_v1("").intern(), appId);
        builder.add(H73bbfddb._se_v1("").intern(), deviceId);
        builder.add(H73bbfddb._se_v1("").intern(), pushId);
        builder.add(H73bbfddb._se_v1("").intern(), messageId);
        return builder.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * The setters return the same Builder, so calls can be chained. The Builder does no validation
     * and leaves empty-value handling to the ReportParams constructor.
     */
    public static class Builder {
        private String appId;
        private String deviceId;
        private String pushId;
        private String messageId;

        public Builder() {
        }

        /**
         * These static accessors take the builder as an argument, and the ReportParams constructor
         * reads the fields through them.
         */
        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getDeviceId(Builder builder) {
            return builder.deviceId;
        }

        public static String getPushId(Builder builder) {
            return builder.pushId;
        }

        public static String getMessageId(Builder builder) {
            return builder.messageId;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ReportParams build() {
            return new ReportParams(this);
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPushId(String pushId) {
            this.pushId = pushId;
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }
    }
}
