package com.tencent.bugly.beta.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.BetaState;

// The dialog that asks before downloading on a metered network: go on keeps the download, cancel stops it.
public class NetNotifyDialog {
    public DownloadTask task;
    public Dialog dialog;

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dialog == null) {
                dialog = new AlertDialog.Builder(BetaState.instance.context).setMessage(task.getDownloadUrl())
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, (d, which) -> {
                            BetaReceiver.netListeners.remove(task.getDownloadUrl());
                            task.stop();
                        }).create();
            }
            UiManager.show(dialog, true, false, 0L);
        });
    }
}
