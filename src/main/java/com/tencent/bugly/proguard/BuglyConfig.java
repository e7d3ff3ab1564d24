package com.tencent.bugly.proguard;

import android.content.Context;

public final class BuglyConfig {
    public static Context context;
    // Whether the SDK's own log is uploaded.
    public static boolean c = true;

    public static void a(Context ctx) {
        context = ctx;
    }
}
