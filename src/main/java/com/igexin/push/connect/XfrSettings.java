package com.igexin.push.connect;

/** Settings of the xfr (connect address) detection. */
public final class XfrSettings {
    /** how long a detected address list stays valid */
    public static long EXPIRE_MILLIS = 3600000L;
    /** how long a detected ip of an address stays valid */
    public static long ipValidTime = 3600000L;
    /** interval of the detection timer */
    public static long detectInterval = 3600000L;

    private XfrSettings() {
    }

    public static final class XfrChannel {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;

        private XfrChannel() {
        }
    }

    public static final class ConnectResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;

        private ConnectResult() {
        }
    }
}
