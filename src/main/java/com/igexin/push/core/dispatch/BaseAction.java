package com.igexin.push.core.dispatch;

import com.igexin.push.packet.BasePacket;

/** Handler of one kind of server packet; the dispatcher hands each packet to {@link #onPacket}. */
public class BaseAction {
    public void onStart() {
    }

    public boolean handle(Object data) {
        return false;
    }

    public void onStop() {
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean onPacket(BasePacket packet) {
        return handle(packet);
    }
}
