package com.tencent.bugly.proguard;

import android.content.Context;

public final class ContextUtil {
    public static Context getApplicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
