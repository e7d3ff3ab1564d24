package com.tencent.bugly.proguard;

import android.util.Log;

// The SDK's logger: b is the tag, c turns debug output on.
public final class BuglyLog {
    public static String b = "CrashReport";
    public static boolean c = false;

    public static boolean e(String format, Object... args) {
        return print(Log.WARN, format, args);
    }

    public static boolean b(String msg) {
        return print(Log.ERROR, msg);
    }

    public static boolean c(String format, Object... args) {
        return print(Log.INFO, format, args);
    }

    public static boolean d(String msg) {
        return print(Log.DEBUG, msg);
    }

    // Logs a throwable in debug mode; false when it was not logged.
    public static boolean b(Throwable t) {
        if (!c) {
            return false;
        }
        Log.w(b, t);
        return true;
    }

    private static boolean print(int level, String format, Object... args) {
        if (!c && level < Log.WARN) {
            return false;
        }
        Log.println(level, b, args.length == 0 ? format : String.format(format, args));
        return true;
    }
}
