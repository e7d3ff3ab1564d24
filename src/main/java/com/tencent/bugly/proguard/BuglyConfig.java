package com.tencent.bugly.proguard;

import android.content.Context;

public final class BuglyConfig {
    public static Context context;
    // Whether the SDK's own log is uploaded.
    public static boolean logUploadEnabled = true;

    public static void init(Context ctx) {
        context = ctx;
    }
}
