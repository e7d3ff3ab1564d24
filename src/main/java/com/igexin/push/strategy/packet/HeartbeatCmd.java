package com.igexin.push.strategy.packet;

import com.igexin.push.packet.BasePacket;

/** Heartbeat answer of the server (type 0); it has no body. */
public final class HeartbeatCmd extends BasePacket {
    public HeartbeatCmd() {
        this.packetType = 0;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
