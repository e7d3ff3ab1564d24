/*
 * Adds a big-text style and an optional video payload to a push notification. applyNotification
 * first runs the LargeIconStyle path. When the message carries a video setting and its Wi-Fi rule
 * is met, it downloads an archive into a per-package folder on external storage and extracts it
 * into a timestamped folder. On supported SDKs it then puts that folder's path into the
 * notification's extras as a nested Bundle. A background task afterwards removes expired entries
 * from the same folder.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.task.executor.TaskExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV4;
import com.meizu.cloud.pushsdk.networking.HttpManager;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.archive.FileUtils;
import com.meizu.cloud.pushsdk.notification.archive.ZipExtractor;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.NetworkUtils;

import java.io.File;

public class BigTextVideoStyle extends LargeIconStyle {
    public BigTextVideoStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void applyBigText(Notification.Builder builder, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(messageV3.getTitle());
            bigTextStyle.bigText(messageV3.getNotificationStyle().getExpandableText());
            builder.setStyle(bigTextStyle);
        }
    }

    @Override
    public void applyNotification(Notification notification, MessageV3 messageV3) {
        super.applyNotification(notification, messageV3);
        MessageV4 messageV4 = MessageV4.parse(messageV3);
        final String message = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // Both early returns log the same message and skip the download, the extras and the
        // cleanup task below.
        if (messageV4.getActVideoSetting() == null) {
            DebugLogger.e(tag, message);
            return;
        }
        // A setting flagged for Wi-Fi only is skipped while the device isn't on Wi-Fi. Other
        // settings go on to download over any network.
        if (messageV4.getActVideoSetting().isWifiDisplay() && !NetworkUtils.isWifiConnected(this.context)) {
            DebugLogger.e(tag, message);
            return;
        }
        final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + StringDecryptor._se_v1("").intern() + messageV3.getUploadDataPackageName();
        // One timestamp T is the name passed to the download and also forms both folder names.
        // zipPath is absolutePath/T and unzipPath joins absolutePath with a prefixed T.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String actUrl = messageV4.getActVideoSetting().getActUrl();
        // The download runs synchronously through execute(). Extraction follows only a successful
        // response, and an empty URL skips both steps.
        if (!TextUtils.isEmpty(actUrl) && HttpManager.download(actUrl, absolutePath, timestamp).execute().getResponse().isSuccessful()) {
            DebugLogger.i(tag,
                    StringDecryptor._se_v1("").intern() + actUrl
                    + StringDecryptor._se_v1("").intern());
            String unzipPath = absolutePath + File.separator + StringDecryptor._se_v1("").intern() + timestamp;
            String zipPath = absolutePath + File.separator + timestamp;
            boolean extracted = new ZipExtractor(zipPath, unzipPath).extract();
            DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + extracted);
            // On a failed extraction nothing is added to the extras, but the cleanup task still
            // runs.
            if (extracted) {
                Bundle pathBundle = new Bundle();
                pathBundle.putString(StringDecryptor._se_v1("").intern(), unzipPath);
                Bundle wrapperBundle = new Bundle();
                wrapperBundle.putBundle(StringDecryptor._se_v1("").intern(), pathBundle);
                // The path sits two levels deep: the inner bundle is stored under one key in the
                // outer bundle, which goes under another key in extras. On SDKs without video
                // notification support, both bundles are built and then dropped.
                if (MinSdkChecker.isSupportVideoNotification()) {
                    notification.extras.putBundle(StringDecryptor._se_v1("").intern(), wrapperBundle);
                }
            }
        }
        // Deletes downloaded files older than one day
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cutoff is taken when the task runs: the current time minus 86400000 ms (24 ×
                // 60 × 60 × 1000), passed as a string. Each entry that listExpiredFiles returns is
                // removed as a whole directory and logged by name.
                for (File file : FileUtils.listExpiredFiles(absolutePath, String.valueOf(System.currentTimeMillis() - 86400000))) {
                    FileUtils.deleteDirectory(file.getPath());
                    DebugLogger.i(StringDecryptor._se_v1("").intern(),
                            StringDecryptor._se_v1("").intern() + file.getName()
                            + StringDecryptor._se_v1("").intern());
                }
            }
        });
    }
}
