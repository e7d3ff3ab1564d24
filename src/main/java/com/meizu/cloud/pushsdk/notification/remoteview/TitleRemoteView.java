/*
 * Builds an expanded view holding only the title, a timestamp, the app icon and, when present, the
 * style's expandable text, and stores it as the notification's bigContentView. It reuses
 * applyAppIcon from CollapsedRemoteView and runs only when MinSdkChecker allows notification
 * building.
 */
package com.meizu.cloud.pushsdk.notification.remoteview;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.archive.NotificationResources;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class TitleRemoteView extends CollapsedRemoteView {
    public TitleRemoteView(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    public void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent pendingIntent) {
        if (MinSdkChecker.isSupportNotificationBuild()) {
            // Inflates the layout from getLargeIconId, not the one the collapsed and expanded
            // views use. No content text is set on this view.
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), NotificationResources.getLargeIconId(this.context));
            remoteViews.setTextViewText(NotificationResources.getButtonId(this.context), messageV3.getTitle());
            remoteViews.setLong(NotificationResources.getImageId(this.context),
                    StringDecryptor._se_v1("").intern(), System.currentTimeMillis());
            applyAppIcon(remoteViews, messageV3);
            // The extra text is shown (0, View.VISIBLE) only when a notification style exists and
            // its expandable text is non-empty. Otherwise the view from getLayoutId keeps the
            // layout's own visibility.
            if (!(messageV3.getNotificationStyle() == null || TextUtils.isEmpty(messageV3.getNotificationStyle().getExpandableText()))) {
                remoteViews.setViewVisibility(NotificationResources.getLayoutId(this.context), 0);
                remoteViews.setTextViewText(NotificationResources.getLayoutId(this.context), messageV3.getNotificationStyle().getExpandableText());
            }
            notification.bigContentView = remoteViews;
        }
    }
}
