/*
 * Relays string data to a Messenger supplied by a peer, running on the main looper through a
 * single shared instance. A MSG_FLUSH message delivered to the exposed messenger stores its
 * replyTo and immediately sends anything buffered so far. After that, write sends each string
 * straight away as a MSG_SEND message whose Bundle holds the data. Before any MSG_FLUSH arrives,
 * write appends strings plus a separator to a buffer capped at 5120 characters.
 */
package com.igexin.messenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushContext;
import com.igexin.push.util.ConnectivityChecker;

/**
 * Forwards strings to a bound reply Messenger, buffering them until one is bound.
 */

public class MessengerHandler extends Handler {

    private static final String TAG = MessengerHandler.class.getSimpleName();

    public static final int MSG_FLUSH = 1;
    public static final int MSG_SEND = 2;

    public static final String EMPTY = "";

    /**
     * Returns the one instance, created by the holder class on its first access.
     */
    public static MessengerHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    private MessengerHandler() {
        super(Looper.getMainLooper());
    }

    public MessengerHandler(byte ignored) {
        this();
    }

    /**
     * Messenger backed by this handler.
     */
    public final Messenger messenger = new Messenger(this);

    private Messenger replyTo;
    private final StringBuffer buffer = new StringBuffer();

    /**
     * If the flush message carries no replyTo, the send inside sendData throws a
     * NullPointerException, which is logged, and the buffer is still cleared.
     */
    private void bindReply(Message msg) {
        replyTo = msg.replyTo;
        if (buffer.length() > 0) {
            sendData(buffer.toString());
            buffer.setLength(0);
        }
    }

    /**
     * Failures, including a RemoteException from a peer that is gone, are only logged; the data is
     * not kept for a later retry.
     */
    private void sendData(String data) {
        try {
            Message msg = Message.obtain();
            msg.what = MSG_SEND;
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor._se_v1("").intern(), data);
            msg.setData(bundle);
            replyTo.send(msg);
        } catch (Exception e) {
            Log.e(TAG, StringDecryptor._se_v1("").intern() + e);
        }
    }

    private boolean hasPendingData() {
        return buffer.length() > 0;
    }

    private IBinder getBinder() {
        return messenger.getBinder();
    }

    public final void write(String data) {
        // While hasActiveNetwork reports false, the string is discarded rather than buffered.
        if (!ConnectivityChecker.hasActiveNetwork()) {
            return;
        }

        if (replyTo != null) {
            sendData(data);
        } else {
            // no receiver bound yet: keep the data in the buffer
            int total = buffer.length() + data.length();
            String separator = StringDecryptor._se_v1("").intern();
            // 4 * 1024 + 1024 is 5120; a string is buffered only while buffer plus new data stays
            // under that, e.g. 5000 buffered plus 100 new is 5100 and is appended.
            if (total < (4 * 1024 + 1024)) {
                buffer.append(data).append(separator);
                return;
            } else {
                // Otherwise the new data is not stored; a fixed entry is added only when the
                // buffer holds more than 4985 and at most 5120 characters, e.g. 5000 buffered plus
                // 200 new gives 5200, and 5000 + 135 exceeds 5120, so the entry is appended, while
                // 4000 buffered plus 2000 new adds nothing.
                if (buffer.length() <= (4 * 1024 + 1024)
                        && buffer.length() + 135 > (4 * 1024 + 1024)) {
                    // buffer nearly full: append one trailing entry
                    buffer.append(StringDecryptor._se_v1("").intern()).append(separator);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_FLUSH is handled here; any other code, including MSG_SEND, goes to the default
        // Handler behavior.
        switch (msg.what) {
            case MSG_FLUSH:
                bindReply(msg);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private static final class SingletonHolder {

        private static final MessengerHandler INSTANCE = new MessengerHandler((byte) 0);

        public static MessengerHandler getInstance() {
            return INSTANCE;
        }

        private SingletonHolder() {
            // empty
        }
    }

}
