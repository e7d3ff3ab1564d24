/*
 * Computes the next reconnect delay in milliseconds. While the client is ready, registered and
 * online, outside the quiet-hours window and on an active network, it grows the shared
 * PushState.retryDelay step by step. Otherwise it returns the 20-minute ceiling. Each call also
 * refreshes PushState.ready from the deadline check, so it writes shared state before reading it.
 */
package com.igexin.push.strategy;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushState;
import com.igexin.push.util.ConnectivityChecker;

public final class ReconnectBackoff implements DelayStrategy {
    public static final String EMPTY = "";

    @Override
    public long nextDelay() {
        boolean allowedNow = ConnectivityChecker.isInQuietHours(System.currentTimeMillis());
        boolean connected = ConnectivityChecker.hasActiveNetwork();
        // This is updated before the test below so the decision uses the current deadline result.
        PushState.ready = !ConnectivityChecker.isAfterDeadline();
        boolean registered = PushState.registered;
        boolean online = PushState.online;
        boolean ready = PushState.ready;
        AppLogger.log(StringDecryptor._se_v1("").intern() + PushState.registered + StringDecryptor._se_v1("").intern() + PushState.online + StringDecryptor._se_v1("").intern() + allowedNow + StringDecryptor._se_v1("").intern() + connected + StringDecryptor._se_v1("").intern() + PushState.ready);
        if (PushState.ready && PushState.registered && PushState.online && !allowedNow && connected) {
            // Worked steps: 0 or any negative value becomes 1, 100 becomes 250, 5000 becomes 5500,
            // 20000 becomes 21500, and 40000 jumps to 160000.
            long current = PushState.retryDelay;
            // The step grows with the current delay; the result is capped at 20 minutes
            PushState.retryDelay = (current > 0) ? current + ((current <= 300) ? 150 : ((current <= 10000) ? 500 : ((current <= 30000) ? 1500 : 120000))) : 1;
            if (PushState.retryDelay > 1200000) {
                PushState.retryDelay = 1200000;
            }
            long next = PushState.retryDelay;
            AppLogger.log(StringDecryptor._se_v1("").intern() + String.valueOf(next));
            return next;
        }
        // Any failed condition skips the backoff and leaves retryDelay unchanged, so the next
        // qualifying call resumes from its old value.
        AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        return 1200000;
    }
}
