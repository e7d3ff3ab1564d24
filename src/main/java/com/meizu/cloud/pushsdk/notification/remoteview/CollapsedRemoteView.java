/*
 * Builds a custom collapsed notification layout from a push message and installs it as the
 * notification's contentView. The layout gets the title, the content, a timestamp and an app icon.
 * applyNotification does this only when MinSdkChecker allows notification building. applyAppIcon
 * is public and is reused by the expanded and title subclasses when they build their own views.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseStyle;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.archive.NotificationResources;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class CollapsedRemoteView extends BaseStyle {
    public CollapsedRemoteView(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void applyNotification(Notification notification, MessageV3 messageV3) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            // The layout resource comes from getDefaultIconId. ExpandedRemoteView inflates this
            // same id, so the collapsed and expanded views share one layout.
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), NotificationResources.getDefaultIconId(this.context));
            remoteViews.setTextViewText(NotificationResources.getButtonId(this.context), messageV3.getTitle());
            remoteViews.setTextViewText(NotificationResources.getTextId(this.context), messageV3.getContent());
            // Passes the current time in milliseconds to a long-valued setter on the view from
            // getImageId. The setter's method name is supplied by a decrypted string.
            remoteViews.setLong(NotificationResources.getImageId(this.context),
                    StringDecryptor._se_v1("").intern(), System.currentTimeMillis());
            applyAppIcon(remoteViews, messageV3);
            // 8 is View.GONE. The collapsed view hides both the background image view and the view
            // from getLayoutId, which the expanded and title variants may show.
            remoteViews.setViewVisibility(NotificationResources.getBackgroundId(this.context), 8);
            remoteViews.setViewVisibility(NotificationResources.getLayoutId(this.context), 8);
            notification.contentView = remoteViews;
        }
    }

    /**
     * Picks the bitmap in two steps. A large icon is downloaded only when the message has an icon
     * setting, styling isn't disabled and the setting doesn't ask for the default icon. Otherwise,
     * or when loadBitmap returns null, it uses the icon of the package named by
     * getUploadDataPackageName.
     */
    public void applyAppIcon(RemoteViews remoteViews, MessageV3 messageV3) {
        Bitmap bitmap = null;
        if (messageV3.getAppIconSetting() != null && !isStyleDisabled() && !messageV3.getAppIconSetting().isDefaultLargeIcon()) {
            bitmap = loadBitmap(messageV3.getAppIconSetting().getLargeIconUrl());
        }
        if (bitmap == null) {
            bitmap = loadAppIcon(this.context, messageV3.getUploadDataPackageName());
        }
        remoteViews.setImageViewBitmap(NotificationResources.getSmallIconId(this.context), bitmap);
    }
}
