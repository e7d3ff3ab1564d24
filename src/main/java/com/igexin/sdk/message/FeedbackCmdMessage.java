package com.igexin.sdk.message;

import java.io.Serializable;

/** A feedback command of the server, handed to the app in a bundle. */
public class FeedbackCmdMessage implements Serializable {
    public final String messageId;
    public final String taskId;
    public final String actionId;
    public final long timestamp;
    public final int action;

    public FeedbackCmdMessage(String messageId, String taskId, String actionId, long timestamp, int action) {
        this.messageId = messageId;
        this.taskId = taskId;
        this.actionId = actionId;
        this.timestamp = timestamp;
        this.action = action;
    }
}
