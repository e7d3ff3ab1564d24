package com.tencent.bugly.beta.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;

// The download notification: the action its clicks are sent with and the task it shows.
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();
    private static final String CHANNEL = "bugly_upgrade";
    public String intentFilter = "com.tencent.bugly.beta.NOTIFY_CLICK";
    public DownloadTask task;
    public Object fragment;

    // Posts the notification of the task; a click sends BetaReceiver the download request (type 1).
    public void show(Context context, DownloadTask task) {
        this.task = task;
        Intent click = new Intent(intentFilter).setClass(context, BetaReceiver.class)
                .putExtra(StringDecryptor._se_v1("").intern(), 1);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(CHANNEL, 1, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(task.getDownloadUrl()).setContentIntent(pending).setAutoCancel(true).build());
    }
}
