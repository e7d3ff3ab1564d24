/*
 * Periodic timer task that reschedules itself XfrSettings.detectInterval milliseconds ahead on
 * each run. It records whether a network is active in PushState.networkAvailable, and when one is,
 * asks ConnectManager to reset the selected manager. stop marks the task stopped and cancels it; a
 * run that still happens afterwards logs and returns without checking the network.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushState;
import com.igexin.push.timer.BaseTimerTask;
import com.igexin.push.util.ConnectivityChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends BaseTimerTask {
    private final static String tag = StringDecryptor.decrypt("").intern() + HeartbeatTask.class.getName();
    public final static AtomicBoolean running = new AtomicBoolean(false);
    private static HeartbeatTask instance;
    private boolean stopped;

    private HeartbeatTask() {
        super(10L, (byte) 0);
        stopImmediately = true;
    }

    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    @Override
    public final int getType() {
        return 20150607;
    }

    @Override
    public final void doTask() {
        long interval = XfrSettings.detectInterval;
        // Rescheduling comes before the stopped check, so the next run is already booked even on a
        // run that then returns early.
        schedule(interval);

        if (stopped) {
            AppLogger.log(tag + StringDecryptor.decrypt("").intern());
            return;
        }

        // The interval is logged in seconds, for example 60000 ms as 60.
        AppLogger.log(tag + StringDecryptor.decrypt("").intern() + interval / 1000 + StringDecryptor.decrypt("").intern());
        boolean enabled = ConnectivityChecker.hasActiveNetwork();
        PushState.networkAvailable = enabled;

        if (enabled) {
            ConnectManager.getInstance()
                    .reset();
        } else {
            AppLogger.log(tag + StringDecryptor.decrypt("").intern() + interval / 1000 + StringDecryptor.decrypt("").intern());
        }
    }

    public final void stop() {
        stopImmediately = false;
        stopped = true;
        cancel();
    }

    private void schedule(long millis) {
        schedule(millis, TimeUnit.MILLISECONDS);
    }
}
