/*
 * Writes to Android's Log at fixed levels: d and debug at debug, log and info at info, and warn
 * and error at their own levels. The client methods print under the caller's package name, and
 * every message passes through String.valueOf, so null prints as "null".
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * Logging of the push client; client logs go to the same log under the app's package.
 */
public final class LogUtil {
    /**
     * Only setDebug and isDebug touch this flag; none of the logging methods here consults it, so
     * debug output is written whatever its value.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean value) { debug = value; }
    public static boolean isDebug() { return debug; }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg, Throwable e) { Log.w(tag, String.valueOf(msg), e); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg, Throwable e) { Log.e(tag, String.valueOf(msg), e); }
    /**
     * Logs an empty message together with the throwable's stack trace.
     */
    public static void error(String tag, Throwable e) { Log.e(tag, "", e); }

    public static void clientInfo(Context context, String msg) { client(context, Log.INFO, msg); }
    public static void clientWarn(Context context, String msg) { client(context, Log.WARN, msg); }
    public static void clientError(Context context, String msg) { client(context, Log.ERROR, msg); }

    private static void client(Context context, int priority, String msg) {
        // With a null context, the tag falls back to "PushClient".
        Log.println(priority, context == null ? "PushClient" : context.getPackageName(), String.valueOf(msg));
    }
}
