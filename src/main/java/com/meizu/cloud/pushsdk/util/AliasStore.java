/*
 * Keeps per-package push state in one private SharedPreferences file, with every key prefixed by
 * the package name, e.g. a.b/push_id or a.b/notify_id/x for alias x. Getters return "" or 0 when
 * nothing is stored.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Push id, its expiry, the alias and alias-to-notification ids, kept per package. */
public class AliasStore {

    private static final String PREFS = "com.meizu.cloud.pushsdk.alias_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(packageName + "/push_id", "");
    }

    /**
     * The argument order here puts pushId before packageName, unlike saveAlias; apply writes
     * asynchronously, but later reads see the value at once.
     */
    public static void savePushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(packageName + "/push_id", pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        return prefs(context).getInt(packageName + "/expire_time", 0);
    }

    /**
     * Same value-then-package order as savePushId.
     */
    public static void saveExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(packageName + "/expire_time", expireTime).apply();
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + "/alias", alias).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context).getString(packageName + "/alias", "");
    }

    public static int getNotificationIdByAlias(Context context, String packageName, String alias) {
        return prefs(context).getInt(packageName + "/notify_id/" + alias, 0);
    }

    /**
     * Also called with a task id as the alias, so task ids and real aliases share this key space.
     */
    public static void saveNotificationId(Context context, String packageName, String alias, int notificationId) {
        prefs(context).edit().putInt(packageName + "/notify_id/" + alias, notificationId).apply();
    }

    /**
     * Removes only the notification-id entry, not the stored alias; returns false when no entry
     * exists, otherwise the result of a synchronous commit.
     */
    public static boolean removeAlias(Context context, String packageName, String alias) {
        String key = packageName + "/notify_id/" + alias;
        if (!prefs(context).contains(key)) {
            return false;
        }
        return prefs(context).edit().remove(key).commit();
    }
}
