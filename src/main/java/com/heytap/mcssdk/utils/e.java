package com.heytap.mcssdk.utils;

/** Remembers whether the default notification channel was created. */
public class e {
    private static final e INSTANCE = new e();

    private volatile boolean channelCreated;

    public static e f() {
        return INSTANCE;
    }

    public boolean a() {
        return this.channelCreated;
    }

    public void a(boolean created) {
        this.channelCreated = created;
    }
}
