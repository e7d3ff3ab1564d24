/*
 * Chooses between the primary and secondary XfrManager singletons according to
 * ConnectivityChecker.isPrimaryChannel and drives them. init enqueues the HeartbeatTask, reset
 * asks the chosen manager to try an update, and reconnect either tears state down or reloads and
 * restarts it. The static mode holds the channel type chosen last, so selectConnector can tell
 * when the channel switched and reset the other manager's entries. Except for getConnectInfo and
 * selectConnector, each operation returns early or takes a different path when SDKUrlConfig
 * reports no multiple xfr addresses.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.ConnectivityChecker;

import java.util.List;

/**
 * Connection manager
 */
public class ConnectManager {

    private static final String tag = StringDecryptor.decrypt("").intern() + ConnectManager.class.getName();
    private static ConnectManager instance;
    // channel type of the manager selected last
    private static int mode;

    /**
     * mode is seeded from the channel at the first getInstance, so a first selectConnector on that
     * same channel resets nothing.
     */
    private ConnectManager() {
        if (ConnectivityChecker.isPrimaryChannel()) {
            mode = XfrSettings.XfrChannel.PRIMARY;
        } else {
            mode = XfrSettings.XfrChannel.SECONDARY;
        }
    }

    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    public static void init() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            AppLogger.log(tag + StringDecryptor.decrypt("").intern());
            return;
        }

        // The heartbeat is started only with multiple addresses; each of its ticks that finds a
        // network calls reset.
        TaskDispatcher.getInstance().runOrEnqueue(HeartbeatTask.getInstance(), false, true);
    }

    /**
     * reset connector
     */
    public final void reset() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            XfrManager connector = selectConnector();
            // Exceptions, including any from selectConnector, are logged and dropped, so reset
            // never throws.
            connector.tryUpdate();
        } catch (Throwable e) {
            AppLogger.log(tag + StringDecryptor.decrypt("").intern() + e.toString());
        }
    }

    /**
     * address store of the current manager
     */
    public final XfrStore getConnectInfo() {
        XfrManager connector = selectConnector();
        return connector.store;
    }

    public final void reconnect() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            // With a single configured address the shared connect pool is shut down and discarded;
            // the next submitConnect creates a new one.
            if (SDKUrlConfig.getXfrAddress().length == 1) {
                if (ConnectTask.executor != null) {
                    try {
                        ConnectTask.executor.shutdownNow();
                        ConnectTask.executor = null;
                    } catch (Throwable ignored) {
                    }
                }
            }

            // On this path the heartbeat is stopped, and both managers have their address lists
            // emptied and are returned to their first entry.
            HeartbeatTask.getInstance()
                    .stop();
            try {
                SecondaryXfrManager.getInstance().store.setAddressList((List) null);
                PrimaryXfrManager.getInstance()
                        .store.setAddressList((List) null);
                PrimaryXfrManager.getInstance()
                        .resetToFirst();
                SecondaryXfrManager.getInstance()
                        .resetToFirst();
                PrimaryXfrManager.getInstance()
                        .clearStored();
            } catch (Throwable e) {
                AppLogger.log(tag + StringDecryptor.decrypt("").intern() + e.toString());
            }
            return;
        }

        XfrManager connector;
        try {
            // With multiple addresses the primary's stored data is cleared and both managers
            // reload defaults, but only the selected manager then calls startAll.
            PrimaryXfrManager.getInstance()
                    .clearStored();
            PrimaryXfrManager.getInstance()
                    .reloadDefaults();
            SecondaryXfrManager.getInstance()
                    .reloadDefaults();
            connector = selectConnector();
            if (connector != null) {
                connector.startAll();
            }
        } catch (Throwable e) {
            AppLogger.log(tag + StringDecryptor.decrypt("").intern() + e.toString());
        }
    }

    /**
     * Picks the manager for the current channel; when the channel changed, the other manager's entries are reset.
     */
    public final synchronized XfrManager selectConnector() {
        XfrManager connector;
        if (ConnectivityChecker.isPrimaryChannel()) {
            connector = PrimaryXfrManager.getInstance();
        } else {
            connector = SecondaryXfrManager.getInstance();
        }


        int channelType = connector.getChannelType();
        // Example: mode is PRIMARY and the channel is now secondary, so the secondary manager is
        // chosen, its type differs from mode, and the primary manager's entries are reset.
        if (channelType != mode) {
            if (channelType == XfrSettings.XfrChannel.PRIMARY) {
                XfrManager t = SecondaryXfrManager.getInstance();
                t.resetEntries();
            } else if (channelType == XfrSettings.XfrChannel.SECONDARY) {
                XfrManager u = PrimaryXfrManager.getInstance();
                u.resetEntries();
            }
        }

        mode = channelType;
        return connector;
    }
}
