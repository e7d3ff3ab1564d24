package com.tencent.bugly.proguard;

import android.util.Log;

// The SDK's logger under its tag; debugEnabled turns debug output on.
public final class BuglyLog {
    public static String tag = "CrashReport";
    public static boolean debugEnabled = false;

    public static boolean warn(String format, Object... args) {
        return print(Log.WARN, format, args);
    }

    public static boolean error(String msg) {
        return print(Log.ERROR, msg);
    }

    public static boolean info(String format, Object... args) {
        return print(Log.INFO, format, args);
    }

    public static boolean debug(String msg) {
        return print(Log.DEBUG, msg);
    }

    // Logs a throwable in debug mode; false when it was not logged.
    public static boolean logThrowable(Throwable t) {
        if (!debugEnabled) {
            return false;
        }
        Log.w(tag, t);
        return true;
    }

    private static boolean print(int level, String format, Object... args) {
        if (!debugEnabled && level < Log.WARN) {
            return false;
        }
        Log.println(level, tag, args.length == 0 ? format : String.format(format, args));
        return true;
    }
}
