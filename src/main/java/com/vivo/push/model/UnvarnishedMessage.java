/*
 * Parses a pass-through message from JSON in its constructor and writes the target and message
 * back out with unpackToJson. The id is set separately through setMsgId and is never part of the
 * JSON.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pass-through message: a target and a content, packed as JSON.
 */
public class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys give a targetType of 0 and null for the two strings.
            this.targetType = object.optInt("targetType");
            this.tragetContent = object.optString("targetContent", null);
            this.message = object.optString("message", null);
        } catch (JSONException e) {
            // Input that isn't a JSON object becomes the message as it is; for example "hello"
            // gives message "hello" and targetType 0.
            this.message = json;
        }
    }

    public String unpackToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("targetType", this.targetType);
            // putOpt skips null values, so a null target content or message is left out of the
            // JSON rather than written as null.
            object.putOpt("targetContent", this.tragetContent);
            object.putOpt("message", this.message);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    public long getMsgId() { return this.msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public int getTargetType() { return this.targetType; }
    public String getTragetContent() { return this.tragetContent; }
    public String getMessage() { return this.message; }
}
