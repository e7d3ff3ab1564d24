package com.vivo.push;

import android.content.Context;

/** Handles one command from the push core in the context of the client. */
public abstract class PushCommandHandler implements Runnable {
    protected Context context;
    private final PushCommand pushCommand;

    public PushCommandHandler(PushCommand pushCommand) {
        this.pushCommand = pushCommand;
        this.context = PushCoreManager.getInstance().getContext();
    }

    @Override
    public final void run() {
        handle(this.pushCommand);
    }

    public abstract void handle(PushCommand pushCommand);
}
