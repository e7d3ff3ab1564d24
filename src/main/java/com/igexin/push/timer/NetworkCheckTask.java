/*
 * Periodic check that decides how soon push state is examined again, based on network,
 * registration, authentication, suspension and quiet-hour flags. Each doTask run logs those flags,
 * then schedules the next run 15, 30 or 20 minutes ahead depending on the branch taken. In the
 * 30-minute branch it counts runs that arrive within 2.5 s of the previous one in
 * PushState.failureCount. Past 30 such runs within 72 s of the last reset, it regenerates the
 * device id, clears the stored account and resets the counter. PollingTimerTask can pull a run
 * forward through scheduleDelayed.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.ClientInfo;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.util.ConnectivityChecker;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTask extends BaseTimerTask {
    public static final int TASK_ID = -2147483641;
    private static final String EMPTY = "";
    private static NetworkCheckTask instance;
    /**
     * Wall-clock time of construction or of the last run that took the ready branch; it is used to
     * spot runs less than 2.5 s apart.
     */
    private long lastRunTime;
    /**
     * Uses the elapsed-realtime clock, not wall time, and marks construction or the last reset; a
     * reset can only fire within 72 s of it.
     */
    public long lastNetworkCheck;

    private NetworkCheckTask() {
        // The initial delay of 1,200,000 ms (20 minutes) matches the retry used when state is not
        // ready.
        super(1200000L, (byte) 0);
        this.periodic = true;
        this.lastRunTime = System.currentTimeMillis();
        this.lastNetworkCheck = SystemClock.elapsedRealtime();
    }

    private void setLastNetworkCheck(long time) {
        this.lastNetworkCheck = time;
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NetworkCheckTask getInstance() {
        if (instance == null) {
            instance = new NetworkCheckTask();
        }
        return instance;
    }

    private void scheduleNow() {
        // The delay comes from PushState.pollDelay, which PollingTimerTask sets to 100 ms.
        scheduleDelayed(PushState.pollDelay);
    }

    public final void scheduleDelayed(long delay) {
        String valueOf = String.valueOf(delay);
        AppLogger.log(StringDecryptor._se_v1(EMPTY).intern().concat(valueOf));
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void doTask() {
        PushDispatcher.getInstance();
        PushDispatcher.startTimers();
        boolean isInQuietPeriod = ConnectivityChecker.isInQuietHours(System.currentTimeMillis());
        boolean isNetworkAvailable = ConnectivityChecker.hasActiveNetwork();
        // PushState.networkReady is refreshed here, so other tasks that read it, such as
        // PollingTimerTask, see this run's value.
        PushState.networkReady = ConnectivityChecker.hasActiveNetwork();
        boolean suspended = PushState.suspended;
        boolean registered = PushState.registered;
        boolean authenticated = PushState.authenticated;
        StringBuilder sb = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(PushState.networkReady);
        sb.append(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(PushState.suspended);
        sb.append(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(PushState.registered);
        sb.append(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(PushState.authenticated);
        sb.append(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(isInQuietPeriod);
        sb.append(StringDecryptor._se_v1(EMPTY).intern());
        sb.append(isNetworkAvailable);
        AppLogger.log(sb.toString());
        // All six conditions must hold; if any fails, control falls through to the 20-minute retry
        // at the end.
        if (PushState.networkReady && PushState.registered && PushState.authenticated && !PushState.suspended && !isInQuietPeriod && isNetworkAvailable) {
            if (!ConnectivityChecker.isBlockedByConfig()) {
                // With no alias and no config block, the next check is set 900,000 ms (15 minutes)
                // out, and the failure counting below is skipped.
                if (TextUtils.isEmpty(PushState.alias)) {
                    schedule(900000L, TimeUnit.MILLISECONDS);
                    Object[] args = new Object[0];
                    AppLogger.log(StringDecryptor._se_v1(EMPTY).intern(), args);
                    return;
                }
            }
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1(EMPTY).intern(), args);
            // Example: a previous ready run at 8,000 ms and this one at 10,000 ms gives a 2,000 ms
            // gap, which is under 2,500, so failureCount rises by one.
            if (System.currentTimeMillis() - this.lastRunTime < 2500L) {
                PushState.failureCount++;
            }
            // Too many runs in quick succession: clear the session and the stored account
            if (PushState.failureCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastNetworkCheck) < 72000.0d) {
                // The device id is nulled before generateDeviceId, and the fresh id is then passed
                // to the settings store's postStringTask ahead of clearAccount.
                SettingsStore.getInstance();
                String alias = PushState.alias;
                AppLogger.log(SettingsStore.LOG_TAG + StringDecryptor._se_v1(EMPTY).intern() + PushState.alias);
                PushState.deviceId = null;
                SettingsStore.generateDeviceId();
                SettingsStore settingsStore = SettingsStore.getInstance();
                String sessionToken = PushState.deviceId;
                settingsStore.postStringTask(sessionToken);
                SettingsStore.getInstance().clearAccount();
                // The counter and the time mark are reset together, so another reset again needs
                // more than 30 quick runs within 72 s of this moment.
                PushState.failureCount = 0;
                getInstance().lastNetworkCheck = SystemClock.elapsedRealtime();
            }
            // lastRunTime is updated only on the ready branch, so the next gap is measured from
            // the last ready run.
            this.lastRunTime = System.currentTimeMillis();
            ClientInfo.updateSnapshot();
            ClientInfo.persist();
            // 1,800,000 ms is 30 minutes.
            schedule(1800000L, TimeUnit.MILLISECONDS);
            return;
        }
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1(EMPTY).intern(), args);
        // State is not ready, so the check retries in 1,200,000 ms (20 minutes).
        schedule(1200000L, TimeUnit.MILLISECONDS);
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final int getType() {
        return TASK_ID;
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void onCancel() {
    }

    @Override // com.igexin.push.timer.BaseTimerTask
    public final void onReschedule() {
        super.onReschedule();
    }
}
