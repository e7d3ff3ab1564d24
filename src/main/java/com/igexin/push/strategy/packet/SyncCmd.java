package com.igexin.push.strategy.packet;

import com.igexin.push.packet.BasePacket;

/** Sync command of the server (type 37); it has no body. */
public final class SyncCmd extends BasePacket {
    public SyncCmd() {
        this.packetType = 37;
    }

    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
