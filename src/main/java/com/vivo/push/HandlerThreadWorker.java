/*
 * Runs subclass message handling on a thread of its own. start must come before sendMessage, and
 * only its first call creates the handler thread; later calls only replace the stored application
 * context. Messages are processed one at a time, in send order, on that thread.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** Runs the messages handed to {@link #sendMessage(Message)} on its own handler thread, through {@link #processMessage(Message)}. */
public abstract class HandlerThreadWorker {
    protected Context context;
    private Handler handler;

    public final synchronized void start(Context context) {
        this.context = context.getApplicationContext();
        if (this.handler == null) {
            HandlerThread thread = new HandlerThread(getClass().getName());
            thread.start();
            this.handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    processMessage(message);
                }
            };
        }
    }

    /**
     * Before start has run, the handler is null and the message is dropped without notice.
     */
    public final void sendMessage(Message message) {
        Handler current = this.handler;
        if (current != null) {
            current.sendMessage(message);
        }
    }

    public abstract void processMessage(Message message);
}
