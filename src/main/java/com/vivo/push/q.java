package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** Runs the messages handed to {@link #a(Message)} on its own handler thread, through {@link #b(Message)}. */
public abstract class q {
    protected Context a_4;
    private Handler handler;

    public final synchronized void a(Context context) {
        this.a_4 = context.getApplicationContext();
        if (this.handler == null) {
            HandlerThread thread = new HandlerThread(getClass().getName());
            thread.start();
            this.handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    b(message);
                }
            };
        }
    }

    public final void a(Message message) {
        Handler current = this.handler;
        if (current != null) {
            current.sendMessage(message);
        }
    }

    public abstract void b(Message message);
}
