package com.igexin.base.util;

import android.content.Context;

public final class InvokeUtil {

    private InvokeUtil() {
    }

    /**
     * @return the application context taken from the current ActivityThread, or null
     */
    public static Context findAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable t) {
            return null;
        }
    }
}
