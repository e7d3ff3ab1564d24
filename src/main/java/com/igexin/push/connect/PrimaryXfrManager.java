package com.igexin.push.connect;

import com.igexin.push.core.PushState;

/** Connect addresses of the primary channel. */
public final class PrimaryXfrManager extends XfrManager {
    private static PrimaryXfrManager instance;

    // a detected address moves up the list and the list is saved
    private final XfrParams params = (result, address) -> {
        if (result == XfrSettings.ConnectResult.SUCCESS) {
            addServer(address);
            scheduleSave();
        }
    };

    private PrimaryXfrManager() {
        super(PushState.altTokenPrimary, PushState.authTokenPrimary);
    }

    public static synchronized PrimaryXfrManager getInstance() {
        if (instance == null) {
            instance = new PrimaryXfrManager();
        }
        return instance;
    }

    @Override
    public final int getChannelType() {
        return XfrSettings.XfrChannel.PRIMARY;
    }

    @Override
    public final XfrParams getParams() {
        return params;
    }
}
