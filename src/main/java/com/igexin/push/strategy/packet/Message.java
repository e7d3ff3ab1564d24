package com.igexin.push.strategy.packet;

/** One frame of the push connection: the packet type, header bytes and the encoded body. */
public final class Message {
    public byte type;
    public byte version;
    public byte flags;
    public int status;
    public int extra;
    public int length;
    public byte[] data;

    public final void setData(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }
}
