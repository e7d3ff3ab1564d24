/*
 * Delivers push-core events to the host app by starting its GTIntentService with a bundle that
 * holds an int action code under "action" and a string array under "values". Each alias or notify
 * method calls send, which builds that bundle and passes it to sendBundle. notifyOnline and
 * notifyOffline also flip PushState.onlineNotified before sending, and stop marks the core offline
 * first. Nothing is delivered while PushState.context is null, or when starting the service
 * throws.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushReceiver;

/** Bridge from the push core to the host app: results and state reach the app's intent service as bundles. */
public final class HostAppBridge {
    public static final String KEY_ACTION = "action";
    public static final String KEY_VALUES = "values";
    /**
     * The app's intent service reads these codes from KEY_ACTION, and the layout of the values
     * array follows the code: 10001 and 10002 carry only the client token, 10003 and 10004 an sn
     * and a code, 10005, 10007 and 10008 a request id and a code, and 10009 four strings.
     */
    public static final int ACTION_ONLINE = 10001;
    public static final int ACTION_OFFLINE = 10002;
    public static final int ACTION_BIND_ALIAS = 10003;
    public static final int ACTION_UNBIND_ALIAS = 10004;
    public static final int ACTION_TRANSMIT_RESULT = 10005;
    public static final int ACTION_FEEDBACK_RESULT = 10007;
    public static final int ACTION_MESSAGE_RESULT = 10008;
    public static final int ACTION_CALLBACK = 10009;

    private static final HostAppBridge INSTANCE = new HostAppBridge();

    public static HostAppBridge getInstance() {
        return INSTANCE;
    }

    /** Intent for broadcasts to the SDK's receiver in this app. */
    public static Intent getIntent() {
        Intent intent = new Intent(PushState.context, PushReceiver.class);
        // setPackage keeps the broadcast inside this app's own package.
        intent.setPackage(PushState.context.getPackageName());
        return intent;
    }

    /** Hands a bundle to the app's intent service. */
    public final void sendBundle(Bundle bundle) {
        if (PushState.context == null) {
            return;
        }
        Intent intent = new Intent(PushState.context, GTIntentService.class);
        intent.putExtras(bundle);
        try {
            PushState.context.startService(intent);
        } catch (Exception e) {
            // the app is in the background: the bundle is dropped, as the app cannot take it now
        }
    }

    private void send(int action, String... values) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        // The array is stored as given, so notifyOnline sends a one-element array even when the
        // client token is null.
        bundle.putStringArray(KEY_VALUES, values);
        sendBundle(bundle);
    }

    public final void bindAlias(String sn, String code) {
        send(ACTION_BIND_ALIAS, sn, code);
    }

    public final void unbindAlias(String sn, String code) {
        send(ACTION_UNBIND_ALIAS, sn, code);
    }

    public final void notifyOnline() {
        // Set before sending, so StartupTask does not send a second online bundle on the next
        // status reply.
        PushState.onlineNotified = true;
        send(ACTION_ONLINE, PushState.clientToken);
    }

    public final void notifyOffline() {
        PushState.onlineNotified = false;
        send(ACTION_OFFLINE, PushState.clientToken);
    }

    public final void notifyTransmitResult(String requestId, String code) {
        send(ACTION_TRANSMIT_RESULT, requestId, code);
    }

    public final void notifyFeedbackResult(String requestId, String code) {
        send(ACTION_FEEDBACK_RESULT, requestId, code);
    }

    public final void notifyMessageResult(String requestId, String code) {
        send(ACTION_MESSAGE_RESULT, requestId, code);
    }

    public final void notifyCallback(String a, String b, String c, String d) {
        send(ACTION_CALLBACK, a, b, c, d);
    }

    public final void stop() {
        PushState.online = false;
        notifyOffline();
    }
}
