/*
 * Turns a push message into a posted Android notification. show posts the result of build under a
 * clock-based id, records that id per package and under the message's task id, and schedules
 * dismissal when the message's switch config carries a duration. build sets title, text, app icon,
 * auto-cancel and a launch intent, then calls four hooks, empty here, that subclasses override:
 * two on the Notification.Builder before build() and two on the finished Notification. loadBitmap
 * and loadAppIcon are helpers that return null on failure.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message.PushPayload;
import com.meizu.cloud.pushsdk.handler.message.SwitchConfig;
import com.meizu.cloud.pushsdk.notification.archive.NotificationHelper;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Builds and shows a notification from a message; subclasses shape it through the apply/build hooks. */
public class BaseStyle implements NotificationCallback {

    /**
     * Used as both the channel id and its user-visible name on Android O and later.
     */
    private static final String CHANNEL_ID = "push";

    protected final Context context;
    protected final PushNotificationBuilder notificationBuilder;

    public BaseStyle(Context context, PushNotificationBuilder notificationBuilder) {
        // Keeps the application context rather than the one passed in, so a long-lived style holds
        // no Activity.
        this.context = context.getApplicationContext();
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every show; re-creating a channel whose id already exists does not reset
            // the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Low 32 bits of the clock in milliseconds, so the id can be negative.
        int id = (int) System.currentTimeMillis();
        manager.notify(id, build(message));
        NotificationHelper.recordNotificationId(context, message.getUploadDataPackageName(), id);
        // the push service later names the notification by the message's task id (task result, removal by alias)
        AliasStore.saveNotificationId(context, message.getUploadDataPackageName(), message.getTaskId(), id);
        SwitchConfig switchConfig = PushPayload.parse(message.getNotificationMessage()).getSwitchConfig();
        // Duration is in seconds: 5 gives a dismissal after 5000 ms; zero or negative means the
        // notification stays.
        if (switchConfig.getDuration() > 0) {
            PushCore.getInstance(context).getNotificationTimer()
                    .dismissLater(context, id, switchConfig.getDuration() * 1000L);
        }
    }

    public Notification build(MessageV3 message) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        PendingIntent contentIntent = null;
        // Null when the package has no launcher activity; then the notification has no tap action
        // and buildBigContentView receives null.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
        }
        // The builder hooks must run before build(); applyNotification and buildBigContentView can
        // only change the built Notification object.
        applyLargeIcon(builder, message);
        applyBigText(builder, message);
        Notification notification = builder.build();
        applyNotification(notification, message);
        buildBigContentView(notification, message, contentIntent);
        return notification;
    }

    public void applyLargeIcon(Notification.Builder builder, MessageV3 message) {
    }

    public void applyBigText(Notification.Builder builder, MessageV3 message) {
    }

    public void applyNotification(Notification notification, MessageV3 message) {
    }

    public void buildBigContentView(Notification notification, MessageV3 message, PendingIntent pendingIntent) {
    }

    /** Custom looks are left out on international builds that are not Flyme. */
    public boolean isStyleDisabled() {
        return MzSystemUtils.isInternational() && !MzSystemUtils.isMeizuAndFlyme();
    }

    public Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 30-second connect and read timeouts; as network I/O this must run off the main
            // thread, where Android throws and the catch turns it into null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            try {
                // Null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLogger.e("BaseStyle", "bitmap load failed " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public Bitmap loadAppIcon(Context context, String packageName) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            // Drawables without an intrinsic size report -1, clamped to 1, so a 1x1 bitmap is
            // produced rather than createBitmap failing.
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            DebugLogger.e("BaseStyle", "app icon load failed " + e.getMessage());
            return null;
        }
    }
}
