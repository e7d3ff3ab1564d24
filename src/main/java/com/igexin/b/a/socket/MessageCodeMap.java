package com.igexin.b.a.socket;

/** Maps a handler message code (index code - 1) to the branch of SocketHandler that serves it. */
final class MessageCodeMap {
    // HEARTBEAT: connect, CONNECTED: start the loops, LOOP_FINISHED and CONNECT_ABORTED: finish when idle,
    // ERROR: close or reset, RESUME: restart
    static final int[] SWITCH_MAP = {1, 3, 4, 5, 6, 4};

    private MessageCodeMap() {
    }
}
