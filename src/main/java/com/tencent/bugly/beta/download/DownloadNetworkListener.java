package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;

// Follows the network for a download: stops it when the network is lost, resumes it when it comes back, and
// shows its dialog when a running download moves to a metered network.
public class DownloadNetworkListener {
    public final int type;
    public final DownloadTask task;
    public final boolean silent;
    public final NetNotifyDialog dialog;

    public DownloadNetworkListener(int type, DownloadTask task, boolean silent, NetNotifyDialog dialog) {
        this.type = type;
        this.task = task;
        this.silent = silent;
        this.dialog = dialog;
    }

    public void onNetworkChanged(int oldStatus, int newStatus) {
        if (newStatus == 0 && task.getStatus() == 2) {
            task.stop();
        } else if (newStatus == 2 && oldStatus != 2 && task.getStatus() == 2 && !silent && dialog != null) {
            dialog.show();
        } else if (oldStatus == 0 && newStatus != 0 && task.getStatus() == 3) {
            task.download();
        }
    }
}
