/*
 * Cancels a posted notification on request and reports the cancellation. matchesIntent parses an
 * optional payload string extra with PushPayload and takes its switch config level, which is 0
 * when there is no payload or no config. It accepts the intent only when the action equals a
 * constant and that level, written as a decimal string, equals another constant.
 * parseCancelRequest builds a CancelRequest from four string extras plus the intent data.
 * cancelNotification clears the notification through NotificationManager and also passes its id to
 * the PushCore notification timer. reportCancel logs the cancel through LogReporter.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.handler.a.a.NotificationTimer;
import com.meizu.cloud.pushsdk.handler.message.CancelRequest;
import com.meizu.cloud.pushsdk.handler.message.PushPayload;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class NotificationCancelHandler extends BaseHandler {

    public NotificationCancelHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code returned for this handler, 262144.
        return 262144;
    }

    public void reportCancel(CancelRequest request) {
        // The package name comes from the request, but the device, task and seq ids and the
        // timestamp come from the payload's statistics.
        LogReporter.reportNotificationCancel(getContext(), request.getPackageName(),
                request.getPayload().getStatistics().getDeviceId(),
                request.getPayload().getStatistics().getTaskId(),
                request.getPayload().getStatistics().getSeqId(),
                request.getPayload().getStatistics().getPushTimestamp());
    }

    public void cancelNotification(CancelRequest request, NotificationCallback notificationCallback) {
        // The service name is a constant string; the result is cast to NotificationManager.
        NotificationManager nm = (NotificationManager) getContext()
                .getSystemService(StringDecryptor._se_v1("").intern());
        // When no manager is returned, nothing is cancelled, neither the shown notification nor
        // the timer entry.
        if (null != nm) {
            String notificationMsg = StringDecryptor._se_v1("").intern() + request.getNotificationId();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), notificationMsg);
            nm.cancel(request.getNotificationId());
            // After the system cancel, the same id goes to the notification timer's
            // cancelNotification, and only when PushCore has a timer.
            NotificationTimer timer = PushCore.getInstance(getContext()).getNotificationTimer();
            if (null != timer) {
                timer.cancelNotification(request.getNotificationId());
            }
        }
    }

    @Override
    public void handleMessage(Object message, NotificationCallback notificationCallback) {
        // The cast requires a CancelRequest; the notification callback is accepted but not used.
        cancelNotification((CancelRequest) message, notificationCallback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        // Stays 0 when the payload extra is missing or empty, or when the payload has no switch
        // config.
        int type = 0;
        String configData = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // The notify type comes from the switch config of the payload, if any
        if (!TextUtils.isEmpty(configData)) {
            PushPayload pushPayload = PushPayload.parse(configData);
            // Example: a payload whose switch config has level 2 gives type 2; a payload without
            // switch config gives 0.
            type = (pushPayload.getSwitchConfig() != null ? pushPayload
                    .getSwitchConfig().getLevel() : 0);
        }

        String action = intent.getAction();
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            // The level is compared as text, so level 2 is matched as "2" and the default as "0".
            String key = String.valueOf(type);
            if (StringDecryptor._se_v1("").intern().equals(key))
                return true;
        }
        return false;
    }

    @Override
    public void reportMessage(Object message) {
        reportCancel((CancelRequest) message);
    }

    @Override
    public Object extractMessage(Intent intent) {
        return parseCancelRequest(intent);
    }

    public CancelRequest parseCancelRequest(Intent intent) {
        // getStringExtra returns null for a missing extra, and such nulls go into the
        // CancelRequest as they are.
        String seqId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String taskId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String appId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String data = getIntentData(intent);
        // Argument order is package name, data, seq id, app id, task id, which differs from the
        // order the extras are read.
        return new CancelRequest(packageName, data, seqId, appId, taskId);
    }
}
