package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushCoreManager;
import com.vivo.push.click.CommandDispatcher;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.LogUtil;

import java.util.List;

/**
 * The client's receiver for the vivo push app's intents: each goes through the checks of {@link a}, which hands an
 * intent that passes them to the receiver of its action (through a method it looks up by name) for dispatch. It is
 * also the app's callback (set at the start, or on a command when a push started the process): it lets the client
 * show notifications and logs what arrives.
 */
public class CommandReceiver extends BroadcastReceiver implements PushMessageCallback {
    private static final String TAG = "CommandReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushCoreManager.getInstance().init(context);
        ReceiverDispatcher.getInstance().dispatch(intent);
    }

    /** The checked intent: its command goes to its handler. */
    public void onCommand(Context context, Intent intent) {
        if (PushCoreManager.getInstance().getCallback() == null) {
            PushCoreManager.getInstance().setCallback(this);
        }
        CommandDispatcher.dispatch(context, intent);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        LogUtil.info(TAG, "notification arrived " + message.getTitle());
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        LogUtil.info(TAG, "notification clicked " + message.getTitle());
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        LogUtil.info(TAG, "message " + message.getMessage());
    }

    @Override
    public void onSetAlias(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        LogUtil.info(TAG, "set alias " + code + " " + succeeded + " " + failed);
    }

    @Override
    public void onDelAlias(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        LogUtil.info(TAG, "delete alias " + code + " " + succeeded + " " + failed);
    }

    @Override
    public void onSetTags(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        LogUtil.info(TAG, "set tags " + code + " " + succeeded + " " + failed);
    }
}
