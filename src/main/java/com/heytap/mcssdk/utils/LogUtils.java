/*
 * Logs under one fixed tag at error or debug level; a null message prints as "null".
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "mcssdk";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
