/*
 * Holds one shared client state: createNotifyPacket builds a packet from the connect state and
 * client token, updateSnapshot records network name and time, and persist writes that snapshot to
 * preferences; every access locks the single instance.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.packet.NotifyPacket;

/** The client's connection state as told to the server in notify packets. */
public final class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();
    private static final String PREFS = "com.igexin.push.core.ClientInfo";

    private byte connectState;
    private String networkName = "";
    private long snapshotTime;

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public final synchronized void resetConnectState() {
        connectState = 0;
    }

    public final synchronized NotifyPacket createNotifyPacket() {
        NotifyPacket packet = new NotifyPacket();
        packet.timestamp = System.currentTimeMillis();
        packet.status = connectState;
        // A null client token is sent as an empty message.
        packet.message = PushState.clientToken == null ? "" : PushState.clientToken;
        return packet;
    }

    /** Takes the current network and time as the client's snapshot. */
    public static void updateSnapshot() {
        // Locks INSTANCE, the monitor of the synchronized instance methods, so snapshot updates
        // and packet building never interleave.
        synchronized (INSTANCE) {
            INSTANCE.networkName = PushState.context == null ? ""
                    : PushContext.Holder.getInstance().getNetworkType(PushState.context).getName();
            INSTANCE.snapshotTime = System.currentTimeMillis();
        }
    }

    /** Keeps the last snapshot in the app's preferences. */
    public static void persist() {
        // Without a context nothing is saved and the previously stored snapshot stays.
        if (PushState.context == null) {
            return;
        }
        synchronized (INSTANCE) {
            // apply() commits in memory at once and writes to disk in the background.
            PushState.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("network", INSTANCE.networkName)
                    .putLong("time", INSTANCE.snapshotTime)
                    .apply();
        }
    }
}
