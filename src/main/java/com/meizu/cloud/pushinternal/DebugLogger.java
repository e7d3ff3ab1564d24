/*
 * Static logging helpers that pass each tag and message to the PushLogger instance: i to info, d
 * to debug, and e to logError, or to error when a throwable is given.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.support.PushLogger;

public class DebugLogger {

    public static void i(String tag, String message) {
        PushLogger.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        PushLogger.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        PushLogger.getInstance().logError(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        PushLogger.getInstance().error(tag, message, throwable);
    }
}
