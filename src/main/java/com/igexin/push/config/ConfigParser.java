/*
 * Reads a JSON config string and copies each known key into the static PushConfig fields
 * (booleans, ints, a long and strings) in a fixed order, with keys made by StringDecryptor at run
 * time. Any exception is logged and ends the parse, so keys before the failing one stay applied
 * and later ones are skipped.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;

import org.json.JSONObject;

/**
 * Applies the config of the server (a JSON object; IdcConfigTask with the fresh text, SdkConfig with the saved one)
 * to {@link PushConfig}. Keys that are absent leave their setting as it is.
 */
public final class ConfigParser {

    private ConfigParser() {
    }

    /**
     * Callers get no failure back: every error is caught and logged below.
     */
    public static void parse(String config, boolean fromServer) {
        try {
            // Text that is not a JSON object throws here, before any setting changes.
            JSONObject json = new JSONObject(config);
            String key;
            // Each key string is produced by StringDecryptor and interned; has() checks it so an
            // absent key keeps its current value.
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                // getBoolean throws when the value is not a boolean (Android's JSONObject also
                // accepts the strings true and false), ending the parse.
                PushConfig.messageReportAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.linkFeedbackAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.silentTimeAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.reportIntervalAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.customMessageAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.heartbeatIntervalAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.arrivalFeedbackAllowed = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.recordEnabled = json.getBoolean(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                // getInt accepts a number or numeric string; a fractional number is truncated
                // toward zero, so 2.9 becomes 2.
                PushConfig.wakeInterval = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.maxRetryCount = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.connectTimeout = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.largePacketLength = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.httpMaxBodyKb = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.packageListMode = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.quietStartHour = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.quietDurationHours = json.getInt(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                // Read with getLong, since the default Long.MAX_VALUE and millisecond times lie
                // beyond int range.
                PushConfig.deadlineMillis = json.getLong(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                // Each string value replaces the previous one as a whole.
                PushConfig.brandList = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.blockedPackages = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.blockedProperties = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.excludedKeywords = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.excludedPrefixes = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.brandRules = json.getString(key);
            }
            key = StringDecryptor._se_v1("").intern();
            if (json.has(key)) {
                PushConfig.sdkRules = json.getString(key);
            }
        } catch (Exception e) {
            // The message joins the log tag, a StringDecryptor string and the exception text; the
            // exception goes no further.
            AppLogger.log(SdkConfig.LOG_TAG + StringDecryptor._se_v1("").intern() + e.toString());
        }
    }
}
