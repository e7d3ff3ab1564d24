package com.igexin.push.packet;

/** One item of a NotifyPacket: a type byte, the value length and the value bytes. */
public final class NotifyEntry {
    public byte type;
    public String value;

    public final byte[] encode() {
        byte[] valueBytes = this.value == null ? new byte[0] : this.value.getBytes();
        byte[] buffer = new byte[valueBytes.length + 2];
        buffer[0] = this.type;
        buffer[1] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, buffer, 2, valueBytes.length);
        return buffer;
    }
}
