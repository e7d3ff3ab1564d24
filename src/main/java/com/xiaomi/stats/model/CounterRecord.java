/*
 * Counter record that adds a counter type, a count and a duration after the shared base keys;
 * count and duration stay -1 until a caller sets them.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.channel.commonutils.logger.StatsLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CounterRecord extends BaseRecord{
    public int counterType;
    public long count = -1;
    public long duration = -1;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject result = super.toJson();
            // Null from the base means a put there already failed, so it is passed on without
            // adding the counter keys.
            if (result == null){
                return null;
            }
            result.put(H73bbfddb._se_v1("").intern(), counterType);
            result.put(H73bbfddb._se_v1("").intern(), count);
            result.put(H73bbfddb._se_v1("")
                            .intern(),
                    duration);
            return result;
        } catch (final JSONException e) {
            StatsLog.error(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // The base method calls toJson virtually, which reaches this override, so the string
        // includes the counter keys.
        return super.toJsonString();
    }
}
