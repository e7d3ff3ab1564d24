/*
 * Static holder for one process-wide Context, set through setContext and read by helpers such as
 * CommonUtil, SecureCryptTools and DbHelper.
 */
package com.getui.gtc.base;

import android.content.Context;
import android.os.Environment;

/**
 * 持有应用 Context
 */
public final class GtcProvider {
    private static volatile Context context;

    public static Context context() {
        return context;
    }

    public static void setContext(Context ctx) {
        // A null argument is ignored, so an earlier context stays in place.
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
