/*
 * Base for status replies parsed from JSON: the constructor reads code and message and hands any
 * value object to the subclass's parseValue.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A command's answer: code and message, plus a value object that subclasses read. */
public abstract class BasicPushStatus implements Serializable {

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys read as empty strings.
            code = object.optString("code");
            message = object.optString("message");
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException e) {
            // Malformed JSON, or a JSONException from parseValue, leaves code "0" and the
            // exception message.
            code = String.valueOf(0);
            message = e.getMessage();
        }
    }

    /**
     * Runs inside this constructor before subclass field initializers, so subclasses must not
     * initialize fields set here or the initializer would overwrite them.
     */
    public abstract void parseValue(JSONObject value) throws JSONException;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
