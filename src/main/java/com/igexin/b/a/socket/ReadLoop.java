/*
 * Runs a blocking read loop over a socket input stream and hands each decoded packet to the shared
 * task dispatcher. beforeRun keeps asking the config chain to build a packet from the reader until
 * the running flag drops, the thread is interrupted or a read throws. stop marks the task
 * cancelled, so an exception that follows is not recorded as a failure. onFinish then reports
 * either the recorded error or normal completion to the callback and drops its references.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.ChainNode;
import com.igexin.base.lib.net.transport.socket.callback.SocketCallback;
import com.igexin.taskqueue.TaskBase;

public final class ReadLoop extends BaseTask {
    private static final String EMPTY_TAG = "";
    public static final int TYPE = -2035;
    private byte[] buffer;
    public SocketCallback callback;
    public ChainNode config;
    public StreamReader reader;

    public ReadLoop(StreamReader streamReader, ChainNode config) {
        super(TYPE, config);
        this.config = config;
        this.reader = streamReader;
    }

    private void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TAG).intern(), new Object[0]);

        if (callback != null) {
            // A failed loop with an empty error message calls neither onError nor onFinished.
            if (state == TaskState.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onFinished();
            }
        }

        if (buffer != null) {
            buffer = null;
        }

        // Clearing the callback means a second onFinish call reports nothing.
        callback = null;
    }

    @Override
    public final void beforeRun() {
        super.beforeRun();

        Thread thread = Thread.currentThread();
        AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TAG).intern())
                .append(thread).append(StringDecryptor.decrypt(EMPTY_TAG).intern()).toString());

        // A null packet does not end the loop; only a thrown exception, stop(), an interrupt or
        // finished does.
        while (running && !thread.isInterrupted() && !finished) {
            try {
                TaskBase packet = config.processChecked(null, reader);
                if (packet != null) {
                    com.igexin.base.core.task.TaskDispatcher.getInstance().dispatchObject(packet);
                    com.igexin.base.core.task.TaskDispatcher.getInstance().interruptLoop();
                } else {
                    AppLogger.log(StringDecryptor.decrypt(EMPTY_TAG).intern());
                }

                // Reset after every read, whether or not a packet came back.
                state = TaskState.RUNNING;

                continue;

            } catch (Throwable t) {
                running = false;

                // If stop() ran first (closeConnections stops this loop before closing the
                // socket), the read exception keeps the CANCELLED state and onFinish reports
                // onFinished instead of onError.
                if (state != TaskState.CANCELLED) {
                    state = TaskState.FAILED;
                    // Uses t.toString() unless the message equals the decrypted constant, in which
                    // case that constant becomes the error text.
                    String msg = t.getMessage() == null ||
                            !t.getMessage().equals(StringDecryptor.decrypt(EMPTY_TAG).intern()) ?
                            t.toString() :
                            StringDecryptor.decrypt(EMPTY_TAG).intern();
                    errorMessage = msg;
                }
            }
        }

        // TaskDispatcher.allTasksFinished reads this flag to decide when the loop objects can be
        // dropped.
        finished = true;
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TAG).intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void stop() {
        running = false;
        state = TaskState.CANCELLED;
    }
}
