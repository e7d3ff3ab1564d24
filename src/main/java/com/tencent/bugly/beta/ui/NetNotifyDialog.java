package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

// The dialog that asks before downloading on a metered network.
public class NetNotifyDialog {
    public DownloadTask task;
}
