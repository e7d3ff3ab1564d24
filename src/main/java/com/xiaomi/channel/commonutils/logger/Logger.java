/*
 * Forwards exception, message and warning logging to the matching StatsLog calls under its single
 * tag.
 */
package com.xiaomi.channel.commonutils.logger;

public final class Logger {
    public static void logException(Throwable t) {
        StatsLog.error(t);
    }

    public static void logMessage(String msg) {
        StatsLog.info(msg);
    }

    public static void logWarning(String msg) {
        StatsLog.warn(msg);
    }
}
