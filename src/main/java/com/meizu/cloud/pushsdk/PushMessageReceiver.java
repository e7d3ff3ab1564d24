/*
 * Receives intents from the push service and from this SDK's own status broadcasts. Register and
 * alias status intents are only logged. Every other intent is offered to five handlers in a fixed
 * order on a background thread, and the first one whose handle returns true takes it. goAsync
 * keeps the broadcast alive until that work ends, and finish is always called even if a handler
 * throws.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.task.executor.TaskExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.handler.intent.ArrivedMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.TaskResultHandler;
import com.meizu.cloud.pushsdk.handler.message2.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.message2.MessageDisplayHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.style.BigTextVideoStyle;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.support.PushLogger;

/**
 * The app's receiver of the push service's intents, handed to the message handlers until one takes it, and of the
 * command statuses that {@link PlatformMessageSender} sends to the app.
 */
public class PushMessageReceiver extends BroadcastReceiver implements HandlerCallback {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Initialized before anything else so the logger is ready on every path, including the
        // early return for status broadcasts.
        PushLogger.getInstance().init(context);
        String action = intent.getAction();
        // Status broadcasts return here before goAsync is called, so no pending result has to be
        // finished for them.
        if (PlatformMessageSender.ACTION_REGISTER_STATUS.equals(action)
                || PlatformMessageSender.ACTION_SUB_ALIAS_STATUS.equals(action)) {
            DebugLogger.i(TAG, action + " " + intent.getSerializableExtra(PlatformMessageSender.EXTRA_STATUS));
            return;
        }
        // One style instance is shared by all handlers for this intent; whichever handler takes
        // the intent uses it.
        NotificationCallback style = new BigTextVideoStyle(context, new PushNotificationBuilder());
        // Order matters: an intent that several handlers would match goes only to the first one,
        // because the loop stops at the first true.
        BaseHandler[] handlers = {new MessageDisplayHandler(context, this), new ArrivedMessageHandler(context, this),
                new MessageClickHandler(context, this), new TaskResultHandler(context, this),
                new NotificationCancelHandler(context, this)};
        // Must be taken on the main thread before onReceive returns; without it the system may
        // consider the broadcast finished while the background work is still running.
        PendingResult result = goAsync();
        // off the main thread: the styles load icons and videos over the network
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (BaseHandler handler : handlers) {
                        if (handler.handle(intent, style)) {
                            // Returning from inside the try still runs the finally block, so the
                            // pending result is finished on this path too.
                            return;
                        }
                    }
                    // Reached only when every handler declined, either because it did not match or
                    // because it extracted a null message.
                    DebugLogger.e(TAG, "no handler for " + intent);
                } finally {
                    // Finishing in finally releases the broadcast even when a handler throws;
                    // leaving it unfinished would keep the broadcast pending.
                    result.finish();
                }
            }
        });
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        // The arrival is only logged here.
        DebugLogger.i(TAG, "arrived " + message.getTaskId() + " " + message.getSelfDefineContentString());
    }
}
