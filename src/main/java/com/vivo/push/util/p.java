package com.vivo.push.util;

import android.content.Context;

/** Short names of {@link LogUtil}: a = error, b = warn, c = client log, d = debug. */
public final class p {
    public static void a(String tag, String msg) { LogUtil.error(tag, msg); }
    public static void a(String tag, String msg, Throwable e) { LogUtil.error(tag, msg, e); }
    public static void a(String tag, Throwable e) { LogUtil.error(tag, e); }
    public static void b(String tag, String msg) { LogUtil.warn(tag, msg); }
    public static void b(String tag, String msg, Throwable e) { LogUtil.warn(tag, msg, e); }
    public static void c(Context context, String msg) { LogUtil.clientInfo(context, msg); }
    public static void d(String tag, String msg) { LogUtil.debug(tag, msg); }
}
