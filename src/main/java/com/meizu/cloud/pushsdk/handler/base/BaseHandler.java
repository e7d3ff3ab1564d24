/*
 * Base class for the push service's intent handlers, with handle as its fixed template: check the
 * intent, extract a message, handle it, then report it. Returning false from handle tells the
 * receiver's loop to try the next handler. Subclasses supply the four steps and can use the
 * context, callback and intent-extra helpers kept here.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/** An intent handler of the push service's messages: match, extract, handle, report. */
public abstract class BaseHandler {

    /**
     * Names of the intent extras read by getIntentMethod and getIntentData.
     */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_DATA = "data";

    private final Context context;
    private final HandlerCallback callback;

    public BaseHandler(Context context, HandlerCallback callback) {
        // The application context is stored, so a short-lived context passed in is not held.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public abstract int getMessageType();

    public abstract boolean matchesIntent(Intent intent);

    public abstract Object extractMessage(Intent intent);

    public abstract void handleMessage(Object message, NotificationCallback notificationCallback);

    public abstract void reportMessage(Object message);

    /** Runs the handler on an intent; false when it is not this handler's. */
    public boolean handle(Intent intent, NotificationCallback notificationCallback) {
        // Declining here instead of throwing lets the intent fall through to the next handler.
        if (intent == null || !matchesIntent(intent)) {
            return false;
        }
        Object message = extractMessage(intent);
        // A matching intent whose message cannot be extracted is also declined, so another handler
        // may still take it.
        if (message == null) {
            return false;
        }
        // Reporting comes after handling, so a handleMessage that throws skips the report and the
        // exception reaches the caller.
        handleMessage(message, notificationCallback);
        reportMessage(message);
        return true;
    }

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    /**
     * Default only logs the message type and the message.
     */
    public void onMessage(MessageV3 message) {
        DebugLogger.i(getClass().getSimpleName(), "message " + getMessageType() + " " + message);
    }

    /**
     * Default only logs; MessageHandler adds an abstract processMessage(Object) overload that is a
     * separate method.
     */
    public void processMessage(Context context, MessageV3 message) {
        DebugLogger.i(getClass().getSimpleName(), "processed " + message.getTaskId() + " for " + context.getPackageName());
    }

    public String getIntentMethod(Intent intent) {
        return intent.getStringExtra(EXTRA_METHOD);
    }

    public String getIntentData(Intent intent) {
        return intent.getStringExtra(EXTRA_DATA);
    }
}
