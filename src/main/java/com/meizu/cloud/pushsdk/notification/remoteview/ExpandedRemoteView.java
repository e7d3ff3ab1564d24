/*
 * Builds the expanded (big) notification view and stores it in the notification's bigContentView.
 * It carries the same title, content, timestamp and app icon as the collapsed view, plus an
 * optional downloaded image. buildBigContentView fills a new RemoteViews, and applyExpandableImage
 * then decides whether the background image view is shown.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.archive.NotificationResources;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class ExpandedRemoteView extends CollapsedRemoteView {
    public ExpandedRemoteView(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            // Uses the same layout id as CollapsedRemoteView.applyNotification. Unlike that
            // method, it does not hide the background view up front, because applyExpandableImage
            // controls that view.
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), NotificationResources.getDefaultIconId(this.context));
            remoteViews.setTextViewText(NotificationResources.getButtonId(this.context), messageV3.getTitle());
            remoteViews.setTextViewText(NotificationResources.getTextId(this.context), messageV3.getContent());
            remoteViews.setLong(NotificationResources.getImageId(this.context),
                    StringDecryptor._se_v1("").intern(), System.currentTimeMillis());
            applyAppIcon(remoteViews, messageV3);
            applyExpandableImage(remoteViews, messageV3);
            notification.bigContentView = remoteViews;
        }
    }

    /**
     * With no notification style, or with styling disabled, nothing is changed and the layout's
     * own visibility for the background view stands. Otherwise an empty image URL or a null result
     * from loadBitmap leaves bitmap null, and the view is hidden (8, View.GONE). A loaded bitmap
     * makes the view visible (0, View.VISIBLE) and sets it as the image.
     */
    private void applyExpandableImage(RemoteViews remoteViews, MessageV3 messageV3) {
        if (messageV3.getNotificationStyle() != null && !isStyleDisabled()) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableImageUrl())) {
                bitmap = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
            }
            if (bitmap != null) {
                remoteViews.setViewVisibility(NotificationResources.getBackgroundId(this.context), 0);
                remoteViews.setImageViewBitmap(NotificationResources.getBackgroundId(this.context), bitmap);
            } else {
                remoteViews.setViewVisibility(NotificationResources.getBackgroundId(this.context), 8);
            }
        }
    }
}
