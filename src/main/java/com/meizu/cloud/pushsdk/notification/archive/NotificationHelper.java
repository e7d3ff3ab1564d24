/*
 * Works with Android notifications: it writes hidden Notification fields through reflection,
 * cancels notifications, maps sound titles to ringtone URIs and tracks notification ids per
 * package. The static initializer resolves the reflective fields once, and setContentIntent and
 * setNotificationFlag do nothing when a lookup failed. recordNotificationId adds ids to
 * notificationIdsByPackage. cancelNotificationsByPackage, cancelNotification, removeNotificationId
 * and removePushNotification take them out again. getRingtoneUri fills the ringtoneUris cache
 * through loadRingtoneUris on first use.
 */
package com.meizu.cloud.pushsdk.notification.archive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    private static Field nestedObjectField;
    private static Field flagField;
    private static Field contentIntentField;

    // Resolves hidden notification fields through reflection
    static {
        // The lookups run in order, so a failure leaves that field and every later one null. The
        // exception is logged or printed and class loading continues.
        try {
            nestedObjectField = Notification.class.getDeclaredField(H73bbfddb._se_v1("").intern());
            Class<?> flagOwnerClass = Class.forName(H73bbfddb._se_v1("").intern());
            flagField = flagOwnerClass.getDeclaredField(H73bbfddb._se_v1("").intern());
            flagField.setAccessible(true);
            contentIntentField = Notification.class.getDeclaredField(H73bbfddb._se_v1("").intern());
            contentIntentField.setAccessible(true);

        } catch (NoSuchFieldException e) {
            String message = H73bbfddb._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H73bbfddb._se_v1("").intern(), message);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a lower-cased notification sound title to its content URI. It is null until
     * loadRingtoneUris builds it, and is then reused for the life of the process.
     */
    private static Map<String, Uri> ringtoneUris;

    /**
     * Serializes removePushNotification calls, so one call's alias lookup and alias removal aren't
     * interleaved with another's.
     */
    private static final Object lock = new Object();
    /**
     * Maps a package name to the ids of its notifications, stored as decimal strings. The map is
     * concurrent, but each value is a plain HashSet.
     */
    private static final Map<String, Set<String>> notificationIdsByPackage = new ConcurrentHashMap<String, Set<String>>();

    public static void setContentIntent(Notification notification, PendingIntent intent) {
        try {
            // A null field means the static lookup failed, so the intent is silently not set.
            if (contentIntentField != null) {
                contentIntentField.set(notification, intent);
            }
        } catch (IllegalAccessException e) {
            String message = H73bbfddb._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H73bbfddb._se_v1("").intern(), message);
        }
    }

    public static void setNotificationFlag(Notification notification, boolean autoCancel) {
        if (nestedObjectField != null && flagField != null) {
            try {
                // Reads the nested object held by the notification, then stores 1 for autoCancel,
                // or 0 otherwise, into its flag field.
                Object object = nestedObjectField.get(notification);
                flagField.set(object, autoCancel ? 1 : 0);
            } catch (IllegalAccessException e) {
                String message = H73bbfddb._se_v1("").intern() + e.getMessage();
                DebugLogger.e(H73bbfddb._se_v1("").intern(), message);
            }
        }
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(H73bbfddb._se_v1("").intern());

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void cancelNotificationsByPackage(Context context, String packageName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(H73bbfddb._se_v1("").intern());
        if (notificationManager != null && !TextUtils.isEmpty(packageName)) {
            // Only ids recorded through recordNotificationId for this package are cancelled. Each
            // string is parsed back to an int, so "42" cancels id 42.
            Set<String> set = notificationIdsByPackage.get(packageName);
            if (set != null) {
                for (String notificationId : set) {
                    String message = H73bbfddb._se_v1("").intern() + notificationId + H73bbfddb._se_v1("").intern();
                    DebugLogger.i(H73bbfddb._se_v1("").intern(), message);
                    notificationManager.cancel(Integer.parseInt(notificationId));
                }

                // Empties the set but keeps the package entry, so later recordNotificationId calls
                // add to the same set.
                set.clear();
            }
        }
    }

    public static void cancelNotification(Context context, String packageName, int notificationID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(H73bbfddb._se_v1("").intern());
        if (notificationManager != null) {
            String message = H73bbfddb._se_v1("").intern() + notificationID;
            DebugLogger.i(H73bbfddb._se_v1("").intern(), message);
            notificationManager.cancel(notificationID);
            // The cancel happens even when the id was never recorded; the tracking set is updated
            // only if the package has one.
            Set<String> set = notificationIdsByPackage.get(packageName);
            if (set != null) {
                set.remove(String.valueOf(notificationID));
            }
        }
    }

    public static boolean removePushNotification(Context context, String packageName, String alias) {
        synchronized (lock) {

            if (TextUtils.isEmpty(alias)) {
                return false;
            }

            // Drops the id mapped to this alias from tracking without cancelling the shown
            // notification, then returns whether AliasStore removed the alias.
            int notificationID = AliasStore.getNotificationIdByAlias(context, packageName, alias);
            DebugLogger.e(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + alias + H73bbfddb._se_v1("").intern() + notificationID);
            removeNotificationId(context, packageName, notificationID);
            return AliasStore.removeAlias(context, packageName, alias);

        }
    }

    public static Uri getRingtoneUri(Context context, String ringtoneName) {
        if (context != null && !TextUtils.isEmpty(ringtoneName)) {
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            // If no default notification sound is configured, no URI is returned, even when a
            // matching title exists.
            if (defaultRingtoneUri == null) {
                return null;
            } else {
                if (ringtoneUris == null) {
                    loadRingtoneUris(context);
                }

                // An empty cache, or a null one after a failed load, yields null. Lookup ignores
                // case because the keys were lower-cased, so "Chime" matches a title "chime".
                if (ringtoneUris != null && ringtoneUris.size() != 0) {
                    return ringtoneUris.get(ringtoneName.toLowerCase());
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    // Caches notification sounds by lower-cased title
    private static synchronized void loadRingtoneUris(Context context) {
        // The synchronized modifier plus this check make concurrent first callers build the cache
        // only once. If the cursor was null, the field stays null and the next getRingtoneUri call
        // tries again.
        if (ringtoneUris != null) {
            return;
        }

        Cursor ringtoneCursor = null;

        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneCursor = ringtoneManager.getCursor();
            if (ringtoneCursor != null) {
                ringtoneUris = new HashMap<String, Uri>(ringtoneCursor.getCount());

                for (boolean isEof = ringtoneCursor.moveToFirst(); isEof; isEof = ringtoneCursor.moveToNext()) {
                    String title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Each sound's URI is the row's base URI with its row id appended. When two
                    // titles differ only in case, the later row replaces the earlier one.
                    Uri ringtoneUri = ContentUris.withAppendedId(Uri.parse(ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX)), ringtoneCursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    if (!TextUtils.isEmpty(title) && ringtoneUri != null) {
                        ringtoneUris.put(title.toLowerCase(), ringtoneUri);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged. A map created before the failure stays assigned with the
            // entries added so far, and it is not rebuilt.
            DebugLogger.e(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + e.getMessage());
        } finally {
            // Closes the cursor on both the normal and the failing path.
            if (ringtoneCursor != null) {
                ringtoneCursor.close();
            }

        }

    }

    public static void recordNotificationId(Context context, String packageName, int notificationId) {
        Set<String> ids = notificationIdsByPackage.get(packageName);
        String message = H73bbfddb._se_v1("").intern() + notificationId;
        DebugLogger.i(H73bbfddb._se_v1("").intern(), message);
        // The first id for a package creates its set. Because ids are stored as strings in a set,
        // recording the same id twice keeps one entry.
        if (ids == null) {
            ids = new HashSet<String>();
            ids.add(String.valueOf(notificationId));
            notificationIdsByPackage.put(packageName, ids);
        } else {
            ids.add(String.valueOf(notificationId));
        }

    }

    public static void removeNotificationId(Context context, String packageName, int notificationId) {
        Set<String> ids = notificationIdsByPackage.get(packageName);
        if (ids != null) {
            // Removes the string form, matching how recordNotificationId stored it; an unknown
            // package or id changes nothing.
            ids.remove(String.valueOf(notificationId));
            String message = H73bbfddb._se_v1("").intern() + notificationId;
            DebugLogger.i(H73bbfddb._se_v1("").intern(), message);
        }

    }
}
