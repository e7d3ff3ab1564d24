/*
 * Static pass-through to LogUtil: each method calls the LogUtil method of the same name with the
 * same arguments, so tags, levels and output are decided there.
 */
package com.vivo.push.util;

import android.content.Context;

/** Hands its calls on to {@link LogUtil}. */
public final class LogForwarder {
    public static void error(String tag, String msg) { LogUtil.error(tag, msg); }
    public static void error(String tag, String msg, Throwable e) { LogUtil.error(tag, msg, e); }
    public static void error(String tag, Throwable e) { LogUtil.error(tag, e); }
    public static void warn(String tag, String msg) { LogUtil.warn(tag, msg); }
    public static void warn(String tag, String msg, Throwable e) { LogUtil.warn(tag, msg, e); }
    public static void clientInfo(Context context, String msg) { LogUtil.clientInfo(context, msg); }
    public static void debug(String tag, String msg) { LogUtil.debug(tag, msg); }
}
