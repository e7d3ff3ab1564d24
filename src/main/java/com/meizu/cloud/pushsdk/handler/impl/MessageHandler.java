/*
 * Maps BaseHandler's steps onto a second set of abstract methods (getFlag, matches, parseMessage)
 * and adds a retry check in handleMessage. A message whose resolved retry count is above
 * MAX_RETRY_COUNT goes to processMessage(Object); any other goes to handleNotification as a
 * MessageV3, and by default that does nothing.
 */
package com.meizu.cloud.pushsdk.handler.impl;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/** A {@link BaseHandler} for MessageV3 intents; a message retried too often is handed to processMessage as invalid. */
public abstract class MessageHandler extends BaseHandler {

    /**
     * The comparison is strictly greater, so counts 0 to 3 are still handled normally and 4 or
     * more are not.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public MessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    public abstract int getFlag();

    public abstract boolean matches(Intent intent);

    public abstract Object parseMessage(Intent intent);

    public abstract void processMessage(Object message);

    public abstract int resolveRetryCount(Object message);

    public abstract void onInvalid(MessageV3 message);

    public abstract void reportStat(MessageV3 message);

    public abstract int getRetryCount(MessageV3 message);

    public abstract MessageV3 getMessage(Intent intent);

    /**
     * Left empty so a subclass that shows nothing need not override it.
     */
    public void handleNotification(MessageV3 message, NotificationCallback callback) {
    }

    public void onNotificationHandled(MessageV3 message) {
        DebugLogger.i(getClass().getSimpleName(), "notification handled " + message.getTaskId());
    }

    /**
     * The push type is the value of the method extra.
     */
    public String getPushType(Intent intent) {
        return getIntentMethod(intent);
    }

    /**
     * This adapter and the next two only forward to the subclass methods, so subclasses implement
     * matches and parseMessage instead.
     */
    @Override
    public int getMessageType() {
        return getFlag();
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        return matches(intent);
    }

    @Override
    public Object extractMessage(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void handleMessage(Object message, NotificationCallback notificationCallback) {
        // Example: a resolved count of 4 goes to processMessage, while a count of 3 reaches
        // handleNotification.
        if (resolveRetryCount(message) > MAX_RETRY_COUNT) {
            processMessage(message);
        } else {
            // parseMessage must return a MessageV3 for this cast; any other object type would
            // throw ClassCastException here.
            handleNotification((MessageV3) message, notificationCallback);
        }
    }
}
