/*
 * A Runnable that hands a clicked notification message to the ClickSkipHandler's callback through
 * onNotificationMessageClicked, with that handler's context.
 */
package com.vivo.push.click;

import com.vivo.push.model.UPSNotificationMessage;

final class ClickCallbackTask implements Runnable {
    private final ClickSkipHandler handler;
    private final UPSNotificationMessage message;

    ClickCallbackTask(ClickSkipHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        // Skipped when the handler has no callback at run time.
        if (this.handler.callback != null) {
            this.handler.callback.onNotificationMessageClicked(ClickSkipHandler.contextOf(this.handler), this.message);
        }
    }
}
