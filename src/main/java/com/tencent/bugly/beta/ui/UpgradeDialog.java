package com.tencent.bugly.beta.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.tencent.bugly.beta.download.DownloadTask;

// The upgrade dialog; its button follows the download's status.
public class UpgradeDialog {
    public static UpgradeDialog instance;
    public int buttonStatus = -1;
    public Button button;

    // The button takes no new click while the download runs.
    public void updateBtn(DownloadTask task) {
        buttonStatus = task.getStatus();
        if (button != null) {
            new Handler(Looper.getMainLooper()).post(() -> button.setEnabled(buttonStatus != 2));
        }
    }
}
