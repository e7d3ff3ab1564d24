/*
 * Holds the fields shared by every statistics record and turns them into a JSON object. Subclasses
 * call this toJson first and add their own keys to the result. The OS version and device id are
 * captured once, at construction. Callers set the public fields before serializing.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.channel.commonutils.logger.StatsLog;
import com.xiaomi.push.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public String eventType;
    public int appId;
    public int sdkCode;
    private String osVersion;
    private String deviceId;
    public String packageName;
    public String appVersion;

    public BaseRecord() {
        // The release name and incremental build are joined by a separator string, so two builds
        // of the same release give different values.
        osVersion = Build.VERSION.RELEASE + H73bbfddb._se_v1("").intern() + Build.VERSION.INCREMENTAL;
        deviceId = SystemInfo.getDeviceId();
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(H73bbfddb._se_v1("").intern(), appId);
            result.put(H73bbfddb._se_v1("").intern(), sdkCode);
            result.put(H73bbfddb._se_v1("").intern(), eventType);
            result.put(H73bbfddb._se_v1("").intern(), osVersion);
            result.put(H73bbfddb._se_v1("").intern(), deviceId);
            result.put(H73bbfddb._se_v1("").intern(), packageName);
            result.put(H73bbfddb._se_v1("").intern(), appVersion);
        } catch (final JSONException e) {
            StatsLog.error(e);
            return null;
        }
        return result;
    }

    public String toJsonString() {
        JSONObject result = toJson();
        // A null from toJson becomes an empty string, never null.
        return null == result ? "" : result.toString();
    }
}
