/*
 * Periodic timer task that, on each run, starts the dispatcher's timers and stamps
 * PushState.lastActivityTime, then either sends a query when push state is suspended or
 * reschedules itself after ThreadManager's default delay. A lazily created shared instance is
 * offered through getInstance.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushState;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.dispatch.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483642;
    private static final String EMPTY = "";
    private static HeartbeatTask instance;

    public HeartbeatTask() {
        // The first run waits for ThreadManager's default delay; the byte argument goes to
        // BaseTimerTask unchanged.
        super(ThreadManager.getInstance().getDefaultDelay(), (byte) 0);
        this.periodic = true;
    }

    public static HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void doTask() {
        PushDispatcher.getInstance();
        PushDispatcher.startTimers();
        // The activity time is stamped before the suspended check, so every run updates it,
        // including runs that take the query branch.
        PushState.lastActivityTime = System.currentTimeMillis();
        // When suspended, the task sends a query and returns without calling scheduleNext, so this
        // run does not book the next one.
        if (PushState.suspended) {
            System.currentTimeMillis();
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1(EMPTY).intern(), args);
            PushDispatcher.getInstance();
            PushDispatcher.sendQuery();
            return;
        }
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1(EMPTY).intern(), args);
        scheduleNext();
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void onCancel() {
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void onReschedule() {
        super.onReschedule();
        // The task schedules itself only if the base reschedule left it unscheduled, so it never
        // ends up with two pending runs.
        if (!this.scheduled) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        // The delay is read from ThreadManager on every call, so a changed default applies from
        // the next scheduling.
        schedule(ThreadManager.getInstance().getDefaultDelay(), TimeUnit.MILLISECONDS);
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final int getType() {
        return TASK_ID;
    }

    private static void reserved() {
    }
}
