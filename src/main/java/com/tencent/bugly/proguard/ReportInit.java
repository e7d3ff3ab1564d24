/*
 * Keeps the context given to init in a static field.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

public final class ReportInit {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
