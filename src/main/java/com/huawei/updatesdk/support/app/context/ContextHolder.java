package com.huawei.updatesdk.support.app.context;

import android.content.Context;

/**
 * The application context of the update SDK; the host calls init once.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the directory for downloads, the app's cache dir
     */
    public String getBaseDir() {
        return context.getCacheDir().getAbsolutePath();
    }
}
