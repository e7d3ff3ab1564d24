package com.xiaomi.channel.commonutils.logger;

public final class Logger {
    public static void logException(Throwable t) {
        b.a(t);
    }

    public static void logMessage(String msg) {
        b.c(msg);
    }

    public static void logWarning(String msg) {
        b.d(msg);
    }
}
