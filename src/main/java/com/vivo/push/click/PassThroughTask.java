/*
 * A Runnable that delivers a pass-through message to onTransmissionMessage of the
 * PassThroughHandler's callback, with that handler's context.
 */
package com.vivo.push.click;

import com.vivo.push.model.UnvarnishedMessage;

final class PassThroughTask implements Runnable {
    private final PassThroughHandler handler;
    private final UnvarnishedMessage message;

    PassThroughTask(PassThroughHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        // Nothing happens when the handler has no callback at run time.
        if (this.handler.callback != null) {
            this.handler.callback.onTransmissionMessage(PassThroughHandler.getContext(this.handler), this.message);
        }
    }
}
