package com.igexin.base.core.task.net.socket;

/** Keeps the name of the last packet received, for diagnostics. */
public final class SocketMonitor {

    private static final SocketMonitor INSTANCE = new SocketMonitor();

    public volatile String last;

    private SocketMonitor() {
    }

    public static SocketMonitor getInstance() {
        return INSTANCE;
    }

    public void record(String name) {
        this.last = name;
    }
}
