/*
 * Holds one process-wide instance whose volatile flag starts false, and all threads see a value as
 * soon as setChannelCreated writes it.
 */
package com.heytap.mcssdk.utils;

/** Remembers whether the default notification channel was created. */
public class ChannelState {
    private static final ChannelState INSTANCE = new ChannelState();

    private volatile boolean channelCreated;

    public static ChannelState getInstance() {
        return INSTANCE;
    }

    public boolean isChannelCreated() {
        return this.channelCreated;
    }

    public void setChannelCreated(boolean created) {
        this.channelCreated = created;
    }
}
