/*
 * The app-facing view of a message: title, content and task id copied from a MessageV3, plus the
 * extra object from the raw JSON turned back into a string. The extra string is never null, and it
 * is empty when the body cannot be parsed or has no extra object.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The message as handed to the app. */
public class MzPushMessage {

    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        // Starts as "" so every failure path below leaves an empty string, never null.
        String extra = "";
        try {
            JSONObject body = new JSONObject(message.getNotificationMessage());
            // optJSONObject returns null both when extra is missing and when it is not an object,
            // for example a plain string, and both give "".
            JSONObject custom = body.optJSONObject("extra");
            // The object is serialized again, so key order and spacing may differ from the
            // original text; {"k":1} comes back as {"k":1}.
            extra = custom != null ? custom.toString() : "";
        } catch (Exception e) {
            extra = "";
        }
        pushMessage.selfDefineContentString = extra;
        return pushMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
