/*
 * Tracks network-type changes for active update downloads and handles clicks from the download
 * notification. addTask registers a per-URL DownloadNetworkListener and records the current
 * network type. onReceive later compares that shared netStatus with a fresh reading and hands both
 * values to every registered listener. Notification clicks carry an int extra that chooses between
 * acting on the notification's DownloadTask (install, restart or stop) and showing its fragment.
 * All broadcast handling runs on the WorkerThread rather than on the thread that delivered the
 * broadcast.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.bugly.beta.global.BetaState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.WorkerThread;
import com.tencent.bugly.proguard.ThrowableLogger;
import com.tencent.bugly.proguard.FileDigest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听网络变化和下载通知点击事件
 */
public class BetaReceiver extends BroadcastReceiver {

    /**
     * Listeners keyed by download URL, so a second addTask for the same URL replaces the first.
     * The map is written by addTask and iterated on the worker thread, hence the concurrent map.
     */
    public static ConcurrentHashMap<String, DownloadNetworkListener> netListeners = new ConcurrentHashMap<String, DownloadNetworkListener>(3);

    /**
     * Last network type read by addTask or by a connectivity broadcast, kept so the next broadcast
     * can give listeners both the previous and the current type.
     */
    public static int netStatus = 0;

    public static String CONNECTIVITY_CHANGE = StringDecryptor._se_v1("").intern();

    /**
     * Refreshes netStatus before registering, so the next broadcast compares against the type
     * current when the download was queued. The NetNotifyDialog is bound to the same task the
     * listener wraps.
     */
    public static synchronized void addTask(DownloadTask task) {
        netStatus = com.tencent.bugly.beta.global.UpgradeHelper.getNetworkType(BetaState.instance.context);
        NetNotifyDialog netNotifyDialog = new NetNotifyDialog();
        netNotifyDialog.task = task;
        DownloadNetworkListener netListener = new DownloadNetworkListener(2, task, false, netNotifyDialog);
        netListeners.put(task.getDownloadUrl(), netListener);
    }

    @Override
    public synchronized void onReceive(Context context, final Intent intent) {
        // Stored before posting, so code that reads BetaState.instance.context, such as addTask
        // and installApk below, gets the application context rather than the receiver's context.
        BetaState.instance.context = context.getApplicationContext();
        // The synchronized modifier covers only this posting step; the Runnable itself runs later
        // on the worker thread without that lock.
        WorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A broadcast with no action throws NullPointerException here, which the catch
                    // below logs.
                    if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
                        // Read before overwriting, so each listener gets the transition from the
                        // previous to the current network type.
                        int oldStatus = netStatus;

                        netStatus = com.tencent.bugly.beta.global.UpgradeHelper.getNetworkType(context);

                        for (DownloadNetworkListener netListener : netListeners.values()) {
                            netListener.onNetworkChanged(oldStatus, netStatus);
                        }
                    } else if (intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        String key = StringDecryptor._se_v1("").intern();
                        // The int extra picks the handling: 1 acts on the notification's task, 2
                        // shows its fragment, and anything else, including the default -1 when the
                        // extra is absent, is only logged.
                        switch (intent.getIntExtra(key, -1)) {
                            case 1:
                                //下载
                                DownloadTask task = BetaNotifyManager.instance.task;
                                // Returning here also skips the upgrade dialog refresh below.
                                if (task == null) {
                                    return;
                                }

                                switch (task.getStatus()) {
                                    case 0:
                                    case 3:
                                    case 4:
                                    // For these statuses a saved file is reused when its digest
                                    // matches the expected MD5; otherwise the task is registered
                                    // again and downloaded anew.
                                    case 5: {
                                        File file = task.getSaveFile();
                                        if (file != null && file.exists() && file.getName().endsWith(StringDecryptor._se_v1("").intern())) {
                                            String md5 = FileDigest.hexDigest(file, StringDecryptor._se_v1("").intern());
                                            // hexDigest's result is compared case-sensitively with
                                            // the upper-cased expected MD5, and an empty expected
                                            // MD5 always leads to a new download.
                                            if (!TextUtils.isEmpty(task.getMD5()) && TextUtils.equals(task.getMD5().toUpperCase(), md5)) {
                                                com.tencent.bugly.beta.global.UpgradeHelper.installApk(BetaState.instance.context, task.getSaveFile(), task.getMD5());
                                            } else {
                                                // Registering first puts a network listener in place
                                                // before the download starts.
                                                addTask(task);
                                                task.download();
                                            }
                                        } else {
                                            addTask(task);
                                            task.download();
                                        }
                                        break;
                                    }
                                    case 2:
                                        // The listener is removed before stopping, so later
                                        // network changes no longer reach this task.
                                        netListeners.remove(task.getDownloadUrl());
                                        task.stop();
                                        break;
                                    case 1: {
                                        // Installs the saved file without rechecking its digest.
                                        // Statuses not listed in this switch do nothing.
                                        com.tencent.bugly.beta.global.UpgradeHelper.installApk(BetaState.instance.context, task.getSaveFile(), task.getMD5());
                                        break;
                                    }
                                }
                                // The built-in dialog's button is refreshed only when no
                                // upgradeListener is set, and only if a dialog instance exists.
                                if (com.tencent.bugly.beta.upgrade.UpgradeManager.instance.upgradeListener == null) {
                                    UpgradeDialog upgradeDialog = UpgradeDialog.instance;
                                    if (upgradeDialog != null) {
                                        upgradeDialog.updateBtn(task);
                                    }
                                }
                                break;
                            case 2:
                                UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                                break;
                            default:
                                Log.v("", StringDecryptor._se_v1("").intern());
                        }
                    }
                } catch (Exception e) {
                    // The stack trace is printed only when ThrowableLogger.log returns false.
                    if (!ThrowableLogger.log(e))
                        e.printStackTrace();
                }
            }
        });
    }

}
