/*
 * Immutable holder for an HTTP status code and a body string. toString renders both as a JSON
 * object after a fixed prefix, for logging.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final String body;
    private final int statusCode;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject resp = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null body is simply left out of
        // the output.
        try {
            resp.put(StringDecryptor._se_v1("").intern(), statusCode);
            resp.put(StringDecryptor._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringDecryptor._se_v1("").intern() + resp.toString();
    }
}
