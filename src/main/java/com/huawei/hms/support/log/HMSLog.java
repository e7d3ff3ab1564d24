/*
 * Forwards error-level messages unchanged to android.util.Log under the caller's tag.
 */
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
