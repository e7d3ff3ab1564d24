package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * The push SDK's entry: the app starts the SDK here; also holds the field that DeviceInfoReportTask reads to
 * initialize the class.
 */
public class PushManager {
    public static int a_4;

    /** Starts the SDK: its push service. */
    public static void initialize(Context context) {
        context.startService(new Intent(context, PushService.class));
    }
}
