package com.tencent.bugly.beta.download;

import com.tencent.bugly.proguard.BuglyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the upgrade APK into a file on a thread of its own, so the SDK's worker stays free for BetaReceiver.
// Status: 0 new, 1 complete, 2 downloading, 3 stopped, 4 failed, 5 file removed.
public class DownloadTask {
    private final String downloadUrl;
    private final File saveFile;
    private final String md5;
    private volatile int status;
    private volatile Thread worker;

    public DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        if (status == 1 && !saveFile.exists()) {
            status = 5;
        }
        return status;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    public void download() {
        status = 2;
        Thread thread = new Thread(this::run);
        worker = thread;
        thread.start();
    }

    public void stop() {
        status = 3;
    }

    private void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (status != 2 || worker != Thread.currentThread()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (worker == Thread.currentThread()) {
                status = 1;
            }
        } catch (Exception e) {
            BuglyLog.logThrowable(e);
            if (worker == Thread.currentThread()) {
                status = 4;
            }
        }
    }
}
