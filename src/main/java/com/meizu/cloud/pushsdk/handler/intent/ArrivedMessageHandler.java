/*
 * Handles an intent reporting that a push message arrived. matchesIntent accepts the intent only
 * when its action and its method both equal fixed constant strings. extractMessage reads a
 * MessageV3 parcelable from the intent. handleMessage notifies the registered callback and then
 * runs the inherited onMessage and processMessage steps. reportMessage sends an arrival record to
 * LogReporter.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class ArrivedMessageHandler extends BaseHandler {
    /**
     * Kept only to be passed to processMessage; every other method uses the inherited getContext()
     * instead.
     */
    private Context context;
    public ArrivedMessageHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
        this.context = context;
    }

    @Override
    public int getMessageType() {
        return 128;
    }

    public void handleArrivedMessage(MessageV3 message, NotificationCallback notificationCallback) {
        // A missing parcelable yields a null message, which is dropped here before the callback,
        // onMessage or processMessage runs.
        if (message == null)
            return;
        // The callback is optional; without one the message still goes through onMessage and
        // processMessage.
        if (getCallback() != null) {
            getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
        onMessage(message);
        processMessage(context, message);
    }

    @Override
    public void handleMessage(Object message, NotificationCallback notificationCallback) {
        // The cast throws ClassCastException for anything but a MessageV3; the notification
        // callback is passed on but never used.
        handleArrivedMessage((MessageV3) message, notificationCallback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Putting the constant first keeps a null action from throwing; it simply fails the match.
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String type = getIntentMethod(intent);
            if (StringDecryptor._se_v1("").intern().equals(type))
                return true;
        }
        return false;
    }

    @Override
    public void reportMessage(Object message) {
        reportArrived((MessageV3) message);
    }

    @Override
    public Object extractMessage(Intent intent) {
        return parseMessage(intent);
    }

    public void reportArrived(MessageV3 message) {
        LogReporter.reportNotificationArrived(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 parseMessage(Intent intent) {
        // Intent.getParcelableExtra returns null when the extra is absent, which
        // handleArrivedMessage then ignores.
        return intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
    }
}
