/*
 * Sets a notification's large icon from a push message's AppIconSetting. applyLargeIcon acts only
 * on non-international builds or on Meizu Flyme devices, and only when the message has that
 * setting. It picks a bitmap from the app's builder, its resources, a URL or the installed app's
 * icon, then hands it to builder.setLargeIcon.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LargeIconStyle extends BaseStyle {
    public LargeIconStyle(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void applyLargeIcon(Notification.Builder builder, MessageV3 messageV3) {
        if (!MzSystemUtils.isInternational() || MzSystemUtils.isMeizuAndFlyme()) {
            Bitmap bitmap;
            String message;
            AppIconSetting appIconSetting = messageV3.getAppIconSetting();
            if (appIconSetting != null) {
                String tag = StringDecryptor._se_v1("").intern();
                if (appIconSetting.isDefaultLargeIcon()) {
                    // Default-icon order of preference: first a non-zero resource id set on
                    // notificationBuilder, then a bitmap set on it, then the icon of the uploading
                    // package. A null notificationBuilder falls straight through to the package
                    // icon.
                    if (this.notificationBuilder == null || this.notificationBuilder.getLargeIcon() == 0) {
                        if (this.notificationBuilder == null || this.notificationBuilder.getAppLargeIcon() == null) {
                            bitmap = loadAppIcon(this.context, messageV3.getUploadDataPackageName());
                            message = StringDecryptor._se_v1("").intern();
                        } else {
                            bitmap = this.notificationBuilder.getAppLargeIcon();
                            message = StringDecryptor._se_v1("").intern();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeResource(this.context.getResources(), this.notificationBuilder.getLargeIcon());
                        message = StringDecryptor._se_v1("").intern();
                    }
                    DebugLogger.i(tag, message);
                } else if (Thread.currentThread() == this.context.getMainLooper().getThread()) {
                    // The icon URL is not loaded on the main thread
                    return;
                } else {
                    // Off the main thread the URL is downloaded. A null result falls back to
                    // loadAppIcon for the uploading package, which is logged differently from a
                    // successful download.
                    bitmap = loadBitmap(appIconSetting.getLargeIconUrl());
                    if (bitmap != null) {
                        DebugLogger.i(tag, StringDecryptor._se_v1("").intern());
                    } else {
                        bitmap = loadAppIcon(this.context, messageV3.getUploadDataPackageName());
                    }
                }
                // Reached by the default branch and the URL branch. The bitmap is passed as is,
                // with no null check.
                builder.setLargeIcon(bitmap);
            }
        }
    }
}
