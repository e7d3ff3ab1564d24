/*
 * Event record that adds a session id, code, timestamp and event name after the shared base keys
 * when serialized.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.channel.commonutils.logger.StatsLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord{
    public String sessionId;
    public int code;
    public long timestamp;
    public String eventName;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject result = super.toJson();
            // Null from the base means a put there already failed, so it is returned without
            // adding the event keys.
            if (result == null){
                return null;
            }
            result.put(H73bbfddb._se_v1("")
                            .intern(),
                    sessionId);
            result.put(H73bbfddb._se_v1("")
                            .intern(),
                    code);
            result.put(H73bbfddb._se_v1("")
                            .intern(),
                    timestamp);
            // org.json's put removes the key when the value is null, so a missing name is written
            // as an empty string and the name key is always present.
            result.put(H73bbfddb._se_v1("")
                            .intern(),
                    eventName == null ? "" : eventName);
            return result;
        } catch (final JSONException e) {
            StatsLog.error(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The base method calls toJson virtually, so this override's event keys appear in the
        // string.
        return super.toJsonString();
    }
}
