package com.igexin.push.connection;

import com.igexin.push.packet.BasePacket;

/** Listener of the push connection: packets from the server and connection events. */
public interface ConnectionListener {
    void init();

    boolean onPacket(BasePacket packet);

    boolean onEvent(Object event);

    void release();
}
