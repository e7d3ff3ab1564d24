/*
 * Writes Android log entries at info, warning and error level. Each tag is a fixed StringDecryptor
 * prefix followed by the caller's TAG, and the message is passed through unchanged.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public class UpdateLog {

    public static void logInfo(String TAG, String msg) {
        Log.i(StringDecryptor._se_v1("")
                .intern() + TAG, msg);
    }

    public static void logWarning(String TAG, String msg) {
        Log.w(StringDecryptor._se_v1("")
                .intern() + TAG, msg);
    }

    public static void logError(String TAG, String msg) {
        Log.e(StringDecryptor._se_v1("")
                .intern() + TAG, msg);
    }
}
