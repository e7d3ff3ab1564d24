/*
 * Long-interval polling task that, when connection state is complete, switches the command
 * dispatcher to a ReconnectBackoff strategy and asks NetworkCheckTask to run after 100 ms. The
 * single instance lives in InstanceHolder and is created when that class is first loaded. start
 * hands the task to TaskDispatcher only once, guarded by an AtomicBoolean, and then schedules it
 * after interval. Each doTask reschedules itself first, so the cycle continues even when the state
 * checks make it return early.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.strategy.CmdDispatcher;
import com.igexin.push.strategy.DelayStrategy;
import com.igexin.push.strategy.ReconnectBackoff;
import com.igexin.push.util.ConnectivityChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTimerTask {
    /**
     * getType returns this value as the task's type id.
     */
    public static final int VERSION = 20160629;
    public static final long WEEK_MILLIS = 604800000L;
    private static final String TAG = "PollingTimerTask";
    /**
     * This is the delay used by start and doTask; it comes from PushConfig.DEFAULT_INTERVAL and is
     * not changed here.
     */
    private long interval = PushConfig.DEFAULT_INTERVAL;
    private AtomicBoolean started = new AtomicBoolean(false);

    public static final class InstanceHolder {
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private InstanceHolder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }

    public PollingTimerTask() {
        // The initial delay is one week, 604,800,000 ms.
        super(WEEK_MILLIS, (byte) 0);
        this.periodic = true;
    }

    private void scheduleDelay(long delay) {
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    private static PollingTimerTask instance() {
        return InstanceHolder.getInstance();
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void doTask() {
        // The task reschedules itself before any check, so early returns still leave a next run
        // pending.
        schedule(this.interval, TimeUnit.MILLISECONDS);
        boolean isInQuietPeriod = ConnectivityChecker.isInQuietHours(System.currentTimeMillis());
        // Suspension, no network, not registered, not authenticated, or quiet hours each end the
        // run with no further action.
        if (PushState.suspended || !PushState.networkReady || !PushState.registered || !PushState.authenticated || isInQuietPeriod || !ConnectivityChecker.hasActiveNetwork()) {
            return;
        }
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
        CmdDispatcher cmdDispatcher = CmdDispatcher.Holder.getInstance();
        // Switch to the backoff strategy unless it is already the current one
        if (cmdDispatcher.enabled) {
            DelayStrategy strategy = cmdDispatcher.strategy;
            if (strategy != null && !(strategy instanceof ReconnectBackoff)) {
                cmdDispatcher.strategy = new ReconnectBackoff();
            }
        }
        // pollDelay is set before scheduleDelayed reads it, so the network check runs 100 ms
        // later.
        PushState.pollDelay = 100L;
        NetworkCheckTask.getInstance().scheduleDelayed(PushState.pollDelay);
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final int getType() {
        return VERSION;
    }

    public final void start() {
        // The started flag limits runOrEnqueue to the first call; later calls only reschedule
        // after interval.
        if (!this.started.get()) {
            TaskDispatcher.getInstance().runOrEnqueue(this, false, true);
            this.started.set(true);
        }
        scheduleDelay(this.interval);
    }

    public final void scheduleWeekly() {
        // This pushes the next run a week out, regardless of interval.
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }
}
