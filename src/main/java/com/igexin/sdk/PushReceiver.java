package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver the SDK checks for in the manifest; it wakes the push service and hands it the broadcast's action and extras. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, PushService.class);
        service.setAction(intent.getAction());
        service.putExtras(intent);
        try {
            context.startService(service);
        } catch (Exception e) {
            // background start not allowed: the service runs on its next start
        }
    }
}
