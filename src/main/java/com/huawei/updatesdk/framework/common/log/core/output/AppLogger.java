/*
 * Thin static wrappers, each mapping to one android.util.Log level. log and logMessage write
 * debug; info writes info; warn writes warning. The error, logError, logException and
 * errorWithThrowable variants all write error, and the forms that take a Throwable pass its stack
 * trace along.
 */
package com.huawei.updatesdk.framework.common.log.core.output;

import android.util.Log;

/**
 * Log front end of the update SDK over android.util.Log.
 */
public class AppLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void logMessage(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
