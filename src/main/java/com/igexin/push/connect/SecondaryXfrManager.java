/*
 * Single shared address manager for the secondary channel, built on the secondary tokens of
 * PushState; its callback promotes an address whose detection succeeded and schedules a save.
 */
package com.igexin.push.connect;

import com.igexin.push.core.PushState;

/** Connect addresses of the secondary channel. */
public final class SecondaryXfrManager extends XfrManager {
    private static SecondaryXfrManager instance;

    // a detected address moves up the list and the list is saved
    private final XfrParams params = (result, address) -> {
        // Any result other than SUCCESS leaves the list as it is.
        if (result == XfrSettings.ConnectResult.SUCCESS) {
            addServer(address);
            scheduleSave();
        }
    };

    private SecondaryXfrManager() {
        super(PushState.altTokenSecondary, PushState.authTokenSecondary);
    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized SecondaryXfrManager getInstance() {
        if (instance == null) {
            instance = new SecondaryXfrManager();
        }
        return instance;
    }

    @Override
    public final int getChannelType() {
        return XfrSettings.XfrChannel.SECONDARY;
    }

    @Override
    public final XfrParams getParams() {
        return params;
    }
}
