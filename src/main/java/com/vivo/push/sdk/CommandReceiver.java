package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushCoreManager;
import com.vivo.push.click.CommandDispatcher;

/**
 * The client's receiver for the vivo push app's intents: each goes through the checks of {@link a}, which hands an
 * intent that passes them to the receiver of its action (through a method it looks up by name) for dispatch.
 */
public class CommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushCoreManager.getInstance().init(context);
        a.a().a(intent);
    }

    /** The checked intent: its command goes to its handler. */
    public void onCommand(Context context, Intent intent) {
        CommandDispatcher.dispatch(context, intent);
    }
}
