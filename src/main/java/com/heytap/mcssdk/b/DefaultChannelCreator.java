/*
 * Creates the default notification channel on Android 8.0 (API 26) and later, off the calling
 * thread through TaskRunner, and records in ChannelState whether it worked. Once a creation has
 * succeeded, later calls return early.
 */
package com.heytap.mcssdk.b;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.mcssdk.utils.ChannelState;
import com.heytap.mcssdk.utils.TaskRunner;
import com.pushsdk.R;

public class DefaultChannelCreator {
  private static final String a_4 = "Heytap PUSH";

  private static final String b = "System Default Channel";

  private static final int c = 3;

  @TargetApi(26)
  private boolean createChannel(Context context, String channelId, String channelName, int importance) {
    // Returns false without creating anything when the context or the service lookup is null;
    // otherwise it returns true after the create call.
    if (context == null)
      return false; 
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecryptor._se_v1("").intern());
    if (notificationManager == null)
      return false; 
    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
    notificationManager.createNotificationChannel(notificationChannel);
    return true;
  }
  
  public void createDefaultChannel(final Context context) {
    // Below API 26 there are no notification channels, so nothing is queued.
    if (Build.VERSION.SDK_INT < 26)
      return; 
    TaskRunner.execute(new Runnable() {
          @Override
          public void run() {
            // The check runs inside the task, so an earlier failed attempt is retried on the next
            // call.
            if (ChannelState.getInstance().isChannelCreated())
              return; 
            String resourceName = context.getString(R.string.system_default_channel);
            String channelName = resourceName;
            // Falls back to a built-in name when the resource is empty
            if (TextUtils.isEmpty(resourceName))
              channelName = StringDecryptor._se_v1("").intern(); 
            // Importance 3 equals NotificationManager.IMPORTANCE_DEFAULT.
            boolean created = createChannel(context, StringDecryptor._se_v1("").intern(), channelName, 3);
            ChannelState.getInstance().setChannelCreated(created);
          }
        });
  }
}
