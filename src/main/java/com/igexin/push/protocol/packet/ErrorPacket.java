package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** Error answer of the server; like a status packet it ends the reconnect back-off. It has no body. */
public final class ErrorPacket extends BasePacket {
    @Override
    public final void decode(byte[] data) {
    }

    @Override
    public final byte[] encode() {
        return new byte[0];
    }
}
