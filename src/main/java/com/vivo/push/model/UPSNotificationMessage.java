/*
 * Plain mutable holder of a notification's text, skip target and extra string params as passed to
 * the app callback; InsideNotificationItem extends it with display fields.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification message as the app sees it.
 */
public class UPSNotificationMessage {
    private long msgId;
    private String title;
    private String content;
    private int skipType;
    private String skipContent;
    /**
     * Starts as an empty map, so getParams is non-null until setParams is called. setParams stores
     * the given map itself, null included, and NotificationItemPacker.pack writes an empty object
     * when it is null.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public long getMsgId() { return this.msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return this.content; }
    public void setContent(String content) { this.content = content; }
    public int getSkipType() { return this.skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public String getSkipContent() { return this.skipContent; }
    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }
    public Map<String, String> getParams() { return this.params; }
    public void setParams(Map<String, String> params) { this.params = params; }

    @Override
    public String toString() {
        // Leaves out content and params, so logging a message shows only its id, title and skip
        // fields.
        return "msgId=" + this.msgId + ", title=" + this.title + ", skipType=" + this.skipType + ", skipContent=" + this.skipContent;
    }
}
