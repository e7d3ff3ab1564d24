package com.huawei.hms.framework.common;

import android.util.Log;

/**
 * Log front end: the message is a format when arguments follow; a trailing Throwable goes to the log.
 */
public class Logger {
    public static void v(String tag, String msg, Object... args) {
        println(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        println(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        println(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        println(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        println(Log.ERROR, tag, msg, args);
    }

    private static void println(int level, String tag, String msg, Object... args) {
        String text = String.valueOf(msg);
        Throwable thrown = null;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                thrown = (Throwable) args[args.length - 1];
            }
            try {
                text = String.format(text, args);
            } catch (RuntimeException e) {
                // not a format: keep the message as it is
            }
        }
        Log.println(level, tag, thrown == null ? text : text + '\n' + Log.getStackTraceString(thrown));
    }
}
