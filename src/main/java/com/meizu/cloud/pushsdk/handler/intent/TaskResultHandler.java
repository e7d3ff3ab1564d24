/*
 * Processes an intent carrying the result of a push task. matchesIntent accepts it when its action
 * and method equal fixed constants. parseResult rebuilds a MessageV3 from string, boolean and long
 * extras and wraps it in a MessageStatus with a token, retry count and state. handleNotification
 * removes the push notification found by the message's upload package name and the token.
 * reportTaskResult chooses one of four LogReporter calls by state, for states -2, -1, 0 and 1, and
 * reports nothing for any other state.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.handler.message.MessageStatus;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.archive.NotificationHelper;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class TaskResultHandler extends BaseHandler {

    public TaskResultHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getMessageType() {
        // Fixed type code returned for this handler, 32768.
        return 32768;
    }

    public void reportTaskResult(MessageStatus message) {
        String tag = StringDecryptor._se_v1("").intern();
        // Each of the states -2, -1, 0 and 1 logs a constant message and calls its own LogReporter
        // method; any other value falls to default and is neither logged nor reported. Example: an
        // intent without the state extra gets state 0 from parseResult and so takes the
        // reportStateZero branch.
        switch (message.getState()) {
        case -2:
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            // All four branches send the same fields of the wrapped message, including
            // delayedReportMillis; only the LogReporter method differs.
            LogReporter.reportStateMinusTwo(getContext(), message.getMessage().getUploadDataPackageName(),
                    message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
                    message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),
                    message.getMessage().getDelayedReportMillis());
            break;
        case -1:
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            LogReporter.reportStateMinusOne(getContext(), message.getMessage().getUploadDataPackageName(),
                    message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
                    message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),
                    message.getMessage().getDelayedReportMillis());
            break;
        case 0:
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            LogReporter.reportStateZero(getContext(), message.getMessage().getUploadDataPackageName(),
                    message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
                    message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),
                    message.getMessage().getDelayedReportMillis());
            break;
        case 1:
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            LogReporter.reportStateOne(getContext(), message.getMessage().getUploadDataPackageName(),
                    message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
                    message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(),
                    message.getMessage().getDelayedReportMillis());
            break;
        default:
            break;

        }
    }

    public void handleNotification(MessageStatus message, NotificationCallback notificationCallback) {
        // A null token is concatenated as the text "null" rather than throwing.
        String notificationMsg = StringDecryptor._se_v1("").intern() + message.getToken();
        DebugLogger.e(StringDecryptor._se_v1("").intern(), notificationMsg);
        // The notification is found by the upload package name and the token only; the state is
        // not checked, so removal happens for every result.
        NotificationHelper.removePushNotification(getContext(), message.getMessage().getUploadDataPackageName(),
                message.getToken());
    }

    @Override
    public void handleMessage(Object message, NotificationCallback notificationCallback) {
        // The cast requires a MessageStatus; the notification callback is accepted but not used.
        handleNotification((MessageStatus) message, notificationCallback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // The constant-first equals makes a null action fail the match instead of throwing.
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String type = getIntentMethod(intent);
            if (StringDecryptor._se_v1("").intern().equals(type))
                return true;
        }
        return false;
    }

    @Override
    public void reportMessage(Object message) {
        reportTaskResult((MessageStatus) message);
    }

    @Override
    public Object extractMessage(Intent intent) {
        return parseResult(intent);
    }

    public MessageStatus parseResult(Intent intent) {
        // Any string extra that is missing comes back as null and is passed to MessageV3.parse
        // unchanged.
        String messageV2 = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String seqId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String appId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String taskId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String deviceId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String pushTimestamp = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // Defaults when absent: isStrip is false and delayedReportMillis is 0.
        boolean isStrip = intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false);
        long delayedReportMillis = intent.getLongExtra(StringDecryptor._se_v1("").intern(), 0L);
        // Debug text joining constant labels with the seq id, app id, task id and raw message
        // body.
        String logMessage = StringDecryptor._se_v1("").intern() + seqId + StringDecryptor._se_v1("").intern()
                + appId
                + StringDecryptor._se_v1("").intern()
                + taskId
                + StringDecryptor._se_v1("").intern() + messageV2;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), logMessage);
        // The package name comes from this handler's context, not from the intent.
        MessageV3 message = MessageV3.parse(getContext().getPackageName(), messageV2, deviceId, taskId, seqId, appId,
                pushTimestamp, isStrip, delayedReportMillis);
        MessageStatus messageStatus = new MessageStatus(message);
        String token = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // Both default to 0 when the extra is missing, so a result without a state is treated as
        // state 0 by reportTaskResult.
        int retryCount = intent.getIntExtra(StringDecryptor._se_v1("").intern(), 0);
        int state = intent.getIntExtra(StringDecryptor._se_v1("").intern(), 0);
        // The MessageStatus constructor takes only the message, so retry count, token and state
        // are set afterwards through setters.
        messageStatus.setRetryCount(retryCount);
        messageStatus.setToken(token);
        messageStatus.setState(state);
        return messageStatus;
    }
}
