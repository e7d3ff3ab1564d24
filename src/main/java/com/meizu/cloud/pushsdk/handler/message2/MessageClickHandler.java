/*
 * Handles intents whose action and push type both equal fixed strings from StringDecryptor. It
 * reads the MessageV3 parcelable extra through parseMessage and getMessage. processMessage does
 * nothing but hand the message to onInvalid, which only logs an error. Reporting passes the
 * message's identifiers and timestamps to LogReporter, and the retry count is always zero.
 */
package com.meizu.cloud.pushsdk.handler.message2;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.impl.MessageHandler;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class MessageClickHandler extends MessageHandler {
    public MessageClickHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getFlag() {
        // Returns the fixed flag 0x80000, a different value from the display handler's 0x2000.
        return 0x80000;
    }

    @Override
    public boolean matches(Intent intent) {
        String TAG = StringDecryptor._se_v1("").intern();
        DebugLogger.i(TAG, StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the push type from getPushType must match. If either does not, the
        // method returns false. It writes an info log line on every call.
        if (StringDecryptor._se_v1("").intern().equals(action)){
            String type = getPushType(intent);
            if (StringDecryptor._se_v1("").intern().equals(type)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void processMessage(Object message) {
        // Handling this message type does nothing beyond the error log in onInvalid.
        onInvalid((MessageV3) message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessage(intent);
    }

    @Override
    public void reportMessage(Object message) {
        reportStat((MessageV3) message);
    }

    @Override
    public int resolveRetryCount(Object message) {
        return getRetryCount((MessageV3) message);
    }

    @Override
    public void onInvalid(MessageV3 messageV3) {
        String TAG = StringDecryptor._se_v1("").intern();
        DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
    }

    @Override
    public void reportStat(MessageV3 message) {
        // Sends the package name, device id, task id, seq id, push timestamp and delayed-report
        // millis as a single event.
        LogReporter.reportEvent(
                this.getContext(),
                message.getUploadDataPackageName(),
                message.getDeviceId(),
                message.getTaskId(),
                message.getSeqId(),
                message.getPushTimestamp(),
                message.getDelayedReportMillis()
        );
    }

    @Override
    public int getRetryCount(MessageV3 message) {
        // Zero means this message is never retried.
        return 0;
    }

    @Override
    public MessageV3 getMessage(Intent intent) {
        // getParcelableExtra returns null when the intent has no such extra.
        return intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
    }
}
