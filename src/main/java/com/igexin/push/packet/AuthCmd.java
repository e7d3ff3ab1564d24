package com.igexin.push.packet;

/** Auth result of the server (type 20): one byte, 1 when the client is accepted. */
public final class AuthCmd extends BasePacket {
    public int result;

    public AuthCmd() {
        this.packetType = 20;
    }

    @Override
    public final void decode(byte[] data) {
        this.result = data[0];
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) this.result};
    }
}
