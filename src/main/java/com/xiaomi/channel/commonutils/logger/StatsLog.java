/*
 * Writes to Android's log under one fixed tag. The Throwable-only error overload logs an empty
 * message together with the stack trace.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

// The stats SDK's logger.
public final class StatsLog {
    private static final String TAG = "MiStats";

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
