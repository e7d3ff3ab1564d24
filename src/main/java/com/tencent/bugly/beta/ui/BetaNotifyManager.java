package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

// The download notification: the action its clicks are sent with and the task it shows.
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();
    public String intentFilter = "com.tencent.bugly.beta.NOTIFY_CLICK";
    public DownloadTask task;
    public Object fragment;
}
