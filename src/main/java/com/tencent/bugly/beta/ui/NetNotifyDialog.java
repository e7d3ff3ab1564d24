package com.tencent.bugly.beta.ui;

import android.app.Dialog;

import com.tencent.bugly.beta.download.DownloadTask;

// The dialog that asks before downloading on a metered network.
public class NetNotifyDialog {
    public DownloadTask task;
    public Dialog dialog;

    public void show() {
        UiManager.show(dialog, true, false, 0L);
    }
}
