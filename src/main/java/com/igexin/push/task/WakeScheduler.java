package com.igexin.push.task;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.dispatch.PushDispatcher;

/**
 * Wakes the push core on the wake broadcast (PushDispatcher), at most once per {@link PushConfig#wakeInterval}
 * seconds: the connection is checked and pending tasks run.
 */
public final class WakeScheduler {
    private static final WakeScheduler INSTANCE = new WakeScheduler();

    private long lastWakeTime;

    private WakeScheduler() {
    }

    public static WakeScheduler getInstance() {
        return INSTANCE;
    }

    public final synchronized void trigger() {
        long now = System.currentTimeMillis();
        if (now - lastWakeTime < PushConfig.wakeInterval * 1000L) {
            return;
        }
        lastWakeTime = now;
        PushDispatcher.refreshConnection();
    }
}
