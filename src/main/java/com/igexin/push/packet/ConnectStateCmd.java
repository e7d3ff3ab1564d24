package com.igexin.push.packet;

/** Connect state of the server (type 97): one byte, 0 resets the client's connect state. */
public final class ConnectStateCmd extends BasePacket {
    public int state;

    public ConnectStateCmd() {
        this.packetType = 97;
    }

    @Override
    public final void decode(byte[] data) {
        this.state = data[0];
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) this.state};
    }
}
