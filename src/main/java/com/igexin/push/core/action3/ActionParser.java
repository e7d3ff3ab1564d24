/*
 * Builds an ActionParser from JSON text. Each of three optional string keys is copied into the
 * inherited action id, type and do-action id. A delay given in seconds is stored as milliseconds,
 * with a fallback when it is missing or not positive. The keys are interned strings returned by
 * StringDecryptor._se_v1.
 */
package com.igexin.push.core.action3;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionParser extends BaseActionBean {
    private long delayMillis;

    private long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Returns null for null or empty input; otherwise returns a new instance with delayMillis
     * always set. A malformed JSON text or a value of the wrong type makes the org.json calls
     * throw JSONException, which propagates to the caller.
     */
    private static ActionParser fromJson(String str) throws JSONException {
        ActionParser actionParser = null;
        if (!TextUtils.isEmpty(str)) {
            actionParser = new ActionParser();
            JSONObject jSONObject = new JSONObject(str);

            String actionId = StringDecryptor._se_v1("").intern();
            if (jSONObject.has(actionId)) {
                actionParser.setActionId(jSONObject.getString(actionId));
            }

            String type = StringDecryptor._se_v1("").intern();
            if (jSONObject.has(type)) {
                actionParser.setType(jSONObject.getString(type));
            }

            String doActionId = StringDecryptor._se_v1("").intern();
            if (jSONObject.has(doActionId)) {
                actionParser.setDoActionId(jSONObject.getString(doActionId));
            }

            // delay is given in seconds; missing or non-positive values fall back to 200 ms
            String delay = StringDecryptor._se_v1("").intern();
            long msdelay;
            // has() is checked first because getDouble throws JSONException on a missing key. A
            // numeric string such as "2" is also accepted by getDouble.
            if (!jSONObject.has(delay) || jSONObject.getDouble(delay) <= 0.0d) {
                msdelay = 200L;
            } else {
                // The cast truncates toward zero: 1.5 s gives 1500 ms, and a tiny positive 0.0004
                // s gives 0 ms rather than the 200 ms fallback.
                msdelay = ((long) (jSONObject.getDouble(delay) * 1000.0d));
            }

            actionParser.setDelayMillis(msdelay);
        }
        return actionParser;
    }

    private void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
