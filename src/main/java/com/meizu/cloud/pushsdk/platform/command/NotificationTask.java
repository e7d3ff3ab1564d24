/*
 * Builds a notification-clearing command (type 64) for three modes (whole package, listed ids, or
 * a tag) and either turns it into intents or does the cancellation directly through
 * NotificationHelper. isReady checks that the chosen mode has the input it needs. createIntent and
 * createExtraIntents together produce the intents, and mode 1 relies only on the per-id extra
 * intents. createCachedStatus performs the local cancellation and reports no status. The setters
 * must run before these methods, since each one reads mode, notifyIds and tag as they stand at
 * that moment.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.archive.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationTask extends BasePushCommand {
   /**
    * Ids to clear in mode 1, held as the very array given to setNotifyIds and null until it is
    * called.
    */
   private int[] notifyIds;
   private String tag;
   // 0: all notifications of the package, 1: by notification id, 2: by tag
   private int mode;

   public void setMode(int mode) {
      this.mode = mode;
   }

   @Override
   public void handleStatus(BasicPushStatus status) {
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setNotifyIds(int... ids) {
      this.notifyIds = ids;
   }

   @Override
   public boolean isReady() {
      // Mode 0 is always ready, mode 1 needs at least one id and mode 2 needs a non-empty tag; any
      // other mode value yields false.
      int mode = this.mode;
      boolean ready;
      if (mode == 0) {
         ready = true;
      } else if (this.notifyIds != null && this.notifyIds.length > 0 && mode == 1) {
         ready = true;
      } else {
         checkTag: {
            if (mode == 2) {
               String tag = this.tag;
               if (!TextUtils.isEmpty(tag)) {
                  ready = true;
                  break checkTag;
               }
            }

            ready = false;
         }
      }

      return ready;
   }

   @Override
   public BasicPushStatus createErrorStatus() {
      return null;
   }

   @Override
   public Intent createIntent() {
      Intent intent = new Intent();
      String packageName = this.context.getPackageName();
      intent.putExtra(StringDecryptor._se_v1("").intern(), packageName);
      int commandType = this.getCommandType();
      intent.putExtra(StringDecryptor._se_v1("").intern(), commandType);
      int mode = this.mode;
      intent.putExtra(StringDecryptor._se_v1("").intern(), mode);
      // Mode 2 adds the tag, and mode 1 returns null because each id travels in createExtraIntents
      // instead; mode 0 and any other value return the base intent.
      if (mode == 2) {
         String tag = this.tag;
         intent.putExtra(StringDecryptor._se_v1("").intern(), tag);
         return intent;
      } else if (mode == 1) {
         return null;
      } else {
         return intent;
      }
   }

   @Override
   public Intent[] createExtraIntents() {
      // Builds one intent per id with the same package, type and mode extras as createIntent, plus
      // the id as a string; for example ids {3, 7} give two intents carrying "3" and "7". An empty
      // array gives an empty array, and null ids give null.
      if (this.notifyIds != null) {
         Intent[] intents = new Intent[this.notifyIds.length];
         int index = 0;

         while (true) {
            if (index >= this.notifyIds.length) {
               return intents;
            }

            String message = StringDecryptor._se_v1("").intern() + this.notifyIds[index]
                  + StringDecryptor._se_v1("").intern();
            DebugLogger.i(StringDecryptor._se_v1("").intern(), message);
            Intent intent = new Intent();
            String packageName = this.context.getPackageName();
            intent.putExtra(StringDecryptor._se_v1("").intern(), packageName);
            int commandType = this.getCommandType();
            intent.putExtra(StringDecryptor._se_v1("").intern(), commandType);
            int mode = this.mode;
            intent.putExtra(StringDecryptor._se_v1("").intern(), mode);
            String notifyId = "" + this.notifyIds[index];
            intent.putExtra(StringDecryptor._se_v1("").intern(), notifyId);
            intents[index] = intent;
            ++index;
         }
      } else {
         return null;
      }
   }

   @Override
   public BasicPushStatus createCachedStatus() {
      int mode = this.mode;
      String logTag = StringDecryptor._se_v1("").intern();
      // Cancels locally instead of sending intents: mode 2 by tag, mode 1 id by id, mode 0 the
      // whole target package. Other modes do nothing, and null is returned in every case.
      if (mode != 0) {
         if (mode != 1) {
            if (mode == 2) {
               NotificationHelper.removePushNotification(this.context, this.targetPackage, this.tag);
            }
         } else {
            int[] ids = this.notifyIds;
            if (ids != null) {
               int count = ids.length;

               for (int index = 0; index < count; ++index) {
                  int notifyId = ids[index];
                  DebugLogger.e(logTag, StringDecryptor._se_v1("").intern() + notifyId);
                  NotificationHelper.cancelNotification(this.context, this.targetPackage, notifyId);
               }
            }
         }
      } else {
         // Without small-icon drawable support, every notification of this context is cancelled
         // first, before the package-wide cancel that runs in all mode 0 calls.
         if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            DebugLogger.e(logTag, StringDecryptor._se_v1("").intern());
            NotificationHelper.cancelAllNotifications(this.context);
         }

         NotificationHelper.cancelNotificationsByPackage(this.context, this.targetPackage);
      }

      return null;
   }

   @Override
   public BasicPushStatus createRequestStatus() {
      return null;
   }

   @Override
   public int getCommandType() {
      return 64;
   }

   public NotificationTask(Context context, String appId, String appKey, PlatformRequests client, ScheduledExecutorService executor) {
      super(context, appId, appKey, client, executor);
      // The enabled flag follows the same small-icon support check that createCachedStatus uses.
      this.enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
   }

   public NotificationTask(Context context, ScheduledExecutorService executor, boolean verifyPackage) {
      // Passes null appId, appKey and client, so this form sets no network client.
      this(context, null, null, null, executor);
      this.verifyPackage = verifyPackage;
   }
}
