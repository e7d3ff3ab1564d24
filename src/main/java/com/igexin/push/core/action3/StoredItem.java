package com.igexin.push.core.action3;

/** A report kept in the database until the server has taken it. */
public final class StoredItem {
    public long id;
    public String content;
    public byte type;
    public int retryCount;
    public long lastSendTime;

    public StoredItem(long id, String content, byte type, long lastSendTime) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.lastSendTime = lastSendTime;
    }
}
