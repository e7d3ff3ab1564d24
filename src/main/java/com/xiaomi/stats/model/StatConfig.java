/*
 * Statistics settings built from a Builder whose int flags have three states: -1 unset, 0 false, 1
 * true. The private constructor replaces each negative number with a default: 1048576 storage
 * bytes and 86400-second expiry for events and counters. An unset master flag counts as enabled,
 * because only 0 disables it. Event and counter recording are on only when their flag is exactly
 * 1.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.push.StatsFileUtils;

public final class StatConfig {
    public boolean enabled = true;
    public boolean eventEnabled = false;
    public boolean counterEnabled = false;
    private String packageName;
    /**
     * 1048576 is 1024 × 1024.
     */
    public long maxStorageBytes = 1048576;
    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    public long eventExpireSeconds = 24 * 60 * 60;
    public long counterExpireSeconds = 24 * 60 * 60;

    private StatConfig() {
    }

    private StatConfig(Context context, Builder builder) {
        if (builder.enabled == 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        // A null or empty builder package name falls back to the one StatsFileUtils derives from
        // the context.
        packageName = !TextUtils.isEmpty(builder.packageName) ? builder.packageName : StatsFileUtils.getPackageName(context);
        // Any value from 0 upward is kept, so 0 is a valid setting; -1 or any other negative gives
        // the default, e.g. -1 → 1048576.
        if (builder.maxStorageBytes > -1) {
            this.maxStorageBytes = builder.maxStorageBytes;
        } else {
            maxStorageBytes = 1048576;
        }

        if (builder.eventExpireSeconds > -1) {
            this.eventExpireSeconds = builder.eventExpireSeconds;
        } else {
            eventExpireSeconds = 24 * 60 * 60;
        }

        if (builder.counterExpireSeconds > -1) {
            this.counterExpireSeconds = builder.counterExpireSeconds;
        } else {
            counterExpireSeconds = 24 * 60 * 60;
        }

        // The first test is implied by the second, so only exactly 1 turns recording on; both -1
        // (unset) and 0 leave it off.
        if (builder.eventEnabled != 0 && builder.eventEnabled == 1) {
            eventEnabled = true;
        } else {
            eventEnabled = false;
        }
        if (builder.counterEnabled != 0 && builder.counterEnabled == 1) {
            counterEnabled = true;
        } else {
            counterEnabled = false;
        }
    }

    /**
     * Only the three flags have setters; package name, storage size and expiry times are assigned
     * directly to the public fields, as StatManager.getConfig does.
     */
    public static final class Builder {
        // -1 marks a value that was not set, so the config falls back to its default
        public int enabled = -1;
        public int eventEnabled = -1;
        public int counterEnabled = -1;
        public String packageName = null;
        public long maxStorageBytes = -1;
        public long eventExpireSeconds = -1;
        public long counterExpireSeconds = -1;

        public Builder() {
        }

        public final Builder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        /**
         * The context is used only for the package-name fallback.
         */
        public final StatConfig build(Context context) {
            return new StatConfig(context, this);
        }

        public final Builder setEventEnabled(boolean eventEnabled) {
            this.eventEnabled = eventEnabled ? 1 : 0;
            return this;
        }

        public final Builder setCounterEnabled(boolean counterEnabled) {
            this.counterEnabled = counterEnabled ? 1 : 0;
            return this;
        }
    }

    @Override
    public final String toString() {
        // Joins each field value after its label string, quotes the package name and closes with a
        // brace.
        return H73bbfddb._se_v1("")
                        .intern() +
                enabled +
                H73bbfddb._se_v1("")
                        .intern() +
                packageName +
                '\'' +
                H73bbfddb._se_v1("")
                        .intern() +
                maxStorageBytes +
                H73bbfddb._se_v1("")
                        .intern() +
                eventEnabled +
                H73bbfddb._se_v1("")
                        .intern() +
                counterEnabled +
                H73bbfddb._se_v1("")
                        .intern() +
                eventExpireSeconds +
                H73bbfddb._se_v1("")
                        .intern() +
                counterExpireSeconds + '}';
    }
}
