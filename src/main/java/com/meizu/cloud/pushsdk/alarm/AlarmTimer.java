/*
 * Runs a task once after a delay by setting an exact alarm whose broadcast comes back to a
 * receiver that this object registers for itself. schedule() registers the receiver, builds a
 * one-shot broadcast PendingIntent and sets the alarm. When the broadcast arrives, the receiver
 * marks the timer ready, unregisters itself and runs the task. cancel() clears an outstanding
 * alarm and the receiver. The isReady flag is shared by schedule, cancel and the receiver, and it
 * keeps each instance to at most one outstanding alarm.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    /**
     * Holds the application context, and the receiver is registered and unregistered on this same
     * object.
     */
    private Context context;
    private Runnable task;
    private long delayMillis;
    private String startTimestamp;
    /**
     * Holds RTC_WAKEUP or RTC, and both count wall-clock time, so the trigger time is built from
     * System.currentTimeMillis().
     */
    private int alarmType;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * True while no alarm is outstanding: the constructor and the receiver set it, and schedule()
     * clears it.
     */
    private boolean isReady;
    private AlarmReceiver mAlarmReceiver;

    public AlarmTimer(Context context, Runnable task, long delayMillis) {
        // Defaults to waking the device, so it uses RTC_WAKEUP.
        this(context,task,delayMillis,true);
    }

    public AlarmTimer(Context context, Runnable task, long delayMillis,boolean isWakeFromSleep) {
        this.context = context.getApplicationContext();
        this.task = task;
        this.delayMillis = delayMillis;
        this.alarmType = isWakeFromSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecryptor._se_v1("").intern());
        isReady = true;
    }

    /**
     * Repeated calls do nothing, because the field is nulled after the first call, and a platform
     * exception is logged rather than thrown.
     */
    private void unregisterReceiver() {
        try {
            if(mAlarmReceiver != null) {
                context.unregisterReceiver(mAlarmReceiver);
                mAlarmReceiver = null;
            }
        } catch (Exception e) {
            String msg = StringDecryptor._se_v1("").intern();
            msg += e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), msg);
        }
    }

    public boolean schedule() {
        // a timer can only be scheduled once until it fires
        if(!isReady) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(),StringDecryptor._se_v1("").intern());
            return false;
        }
        // The flag is cleared first, so any further call returns false until the alarm fires or
        // the timer is rebuilt.
        isReady = false;
        mAlarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter(StringDecryptor._se_v1("").intern());
        // From API 33 on, runtime receivers must state whether they are exported, and this one is
        // registered as not exported.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mAlarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mAlarmReceiver, filter);
        }
        startTimestamp = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger time is absolute: with delayMillis 5000 at wall time T, the alarm fires at
        // T+5000, even in idle mode.
        alarmManager.setExactAndAllowWhileIdle(alarmType,System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecryptor._se_v1("").intern(),StringDecryptor._se_v1("").intern() + startTimestamp);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only when schedule() set one that has not fired, but the receiver
        // is unregistered in every case.
        if(alarmManager != null && pendingIntent != null && !isReady) {
            String msg = StringDecryptor._se_v1("").intern();
            msg += startTimestamp;
            DebugLogger.i(StringDecryptor._se_v1("").intern(),msg);
            alarmManager.cancel(pendingIntent);
        }
        unregisterReceiver();
    }

    /**
     * Is an inner class, so it reads task and startTimestamp and sets isReady on its enclosing
     * timer.
     */
    public class AlarmReceiver extends BroadcastReceiver{

        private AlarmReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals(StringDecryptor._se_v1("").intern())) {
                String msg = StringDecryptor._se_v1("").intern();
                msg += startTimestamp;
                DebugLogger.i(StringDecryptor._se_v1("").intern(),msg);
                // Readiness is restored and the receiver is removed before the task runs, so the
                // task itself can call schedule() again.
                isReady = true;
                unregisterReceiver();
                task.run();
            }
        }
    }

}
