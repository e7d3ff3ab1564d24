package com.tencent.bugly.proguard;

public final class X {
    // True when the throwable was logged (debug mode).
    public static boolean a(Throwable t) {
        return BuglyLog.b(t);
    }
}
