package com.tencent.bugly.proguard;

public final class ThrowableLogger {
    // True when the throwable was logged (debug mode).
    public static boolean log(Throwable t) {
        return BuglyLog.logThrowable(t);
    }
}
