package com.igexin.b.a.socket;

/**
 * Codes of the socket layer. Handler messages carry {@code code - 1} as {@code what};
 * PING and SYNC are the codes ConnectionManager turns into start / stop events.
 */
public final class MessageCode {
    public static final int HEARTBEAT = 1;
    public static final int CONNECTED = 2;
    public static final int LOOP_FINISHED = 3;
    public static final int ERROR = 4;
    public static final int RESUME = 5;
    public static final int CONNECT_ABORTED = 6;
    public static final int START = 7;
    public static final int RESET = 8;
    public static final int PING = START;
    public static final int SYNC = RESET;

    private static final int[] VALUES = {HEARTBEAT, CONNECTED, LOOP_FINISHED, ERROR, RESUME, CONNECT_ABORTED};

    private MessageCode() {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
