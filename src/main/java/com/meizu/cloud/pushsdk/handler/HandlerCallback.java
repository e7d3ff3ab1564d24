package com.meizu.cloud.pushsdk.handler;

import android.content.Context;

/** The app's side of message handling. */
public interface HandlerCallback {

    void onNotificationArrived(Context context, MzPushMessage message);
}
