/*
 * Registers the app for push and yields a RegisterStatus, which is sent to the target package, or
 * to this app's own package when none is set. isReady needs both appId and appKey, and when either
 * is missing createErrorStatus reports which one. queryRegisterStatus reuses a stored push id
 * while it still matches the device and has not expired. Only otherwise does it call the register
 * endpoint, then stores the new id and its absolute expiry. With no device id available it
 * schedules up to three delayed retries on a separate executor, and each retry posts message 0 to
 * a main-thread Handler that runs execute() again.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.networking.error.ErrorDetail;
import com.meizu.cloud.pushsdk.networking.common.PushResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushKeyEncoder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.support.DeviceIdHelper;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BasePushCommand {
   /**
    * Counts delayed retries spent waiting for a device id; reset to 0 once a network request is
    * made.
    */
   private int retryCount = 0;
   private Handler handler;
   private ScheduledExecutorService retryExecutor;

   @Override
   public void handleStatus(BasicPushStatus status) {
      this.sendRegisterStatus((RegisterStatus) status);
   }

   public void sendRegisterStatus(RegisterStatus status) {
      Context context = this.context;
      String packageName = this.targetPackage;
      if (TextUtils.isEmpty(packageName)) {
         packageName = this.context.getPackageName();
      }

      PlatformMessageSender.send(context, packageName, status);
   }

   @Override
   public boolean isReady() {
      String message = StringDecryptor._se_v1("").intern() + MzSystemUtils.isBrandMeizu(this.context);
      DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
      // Both appId and appKey must be non-empty; the brand check above is only logged and does not
      // change the result.
      if (!TextUtils.isEmpty(this.appId)) {
         if (!TextUtils.isEmpty(this.appKey)) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public BasicPushStatus createErrorStatus() {
      return this.buildParamErrorStatus();
   }

   @Override
   public Intent createIntent() {
      Intent intent = new Intent();
      String appId = this.appId;
      intent.putExtra(StringDecryptor._se_v1("").intern(), appId);
      String appKey = this.appKey;
      intent.putExtra(StringDecryptor._se_v1("").intern(), appKey);
      String packageName = this.context.getPackageName();
      intent.putExtra(StringDecryptor._se_v1("").intern(), packageName);
      int commandType = this.getCommandType();
      intent.putExtra(StringDecryptor._se_v1("").intern(), commandType);
      return intent;
   }

   @Override
   public BasicPushStatus createCachedStatus() {
      return this.queryRegisterStatus();
   }

   @Override
   public BasicPushStatus createRequestStatus() {
      return this.getPendingStatus();
   }

   @Override
   public int getCommandType() {
      return 2;
   }

   public RegisterStatus buildParamErrorStatus() {
      RegisterStatus status = new RegisterStatus();
      // The code is set in every case. The message is added only for the first missing value, with
      // appId checked first, so a status with both values present carries no message.
      status.setCode(StringDecryptor._se_v1("").intern());
      String message;
      if (TextUtils.isEmpty(this.appId)) {
         message = StringDecryptor._se_v1("").intern();
      } else {
         if (!TextUtils.isEmpty(this.appKey)) {
            return status;
         }
         message = StringDecryptor._se_v1("").intern();
      }
      status.setMessage(message);
      return status;
   }

   public RegisterStatus getPendingStatus() {
      return null;
   }

   public RegisterTask(Context context, PlatformRequests client, ScheduledExecutorService executor) {
      this(context, null, null, client, executor);
   }

   public RegisterTask(Context context, PlatformRequests client, ScheduledExecutorService executor, boolean verifyPackage) {
      this(context, client, executor);
      this.verifyPackage = verifyPackage;
   }

   public RegisterTask(Context context, String appId, String appKey, PlatformRequests client, ScheduledExecutorService executor) {
      super(context, appId, appKey, client, executor);
      this.retryExecutor = (ScheduledExecutorService) ExecutorProvider.getExecutor();
      // Bound to the main looper so that a retry fired on the executor thread re-runs execute() on
      // the main thread; other message codes are ignored.
      this.handler = new Handler(context.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            if (msg.what == 0) {
               RegisterTask.this.execute();
            }
         }
      };
   }

   public RegisterStatus queryRegisterStatus() {
      RegisterStatus status = new RegisterStatus();
      String pushId = AliasStore.getPushId(this.context, this.targetPackage);
      int expireTime = AliasStore.getExpireTime(this.context, this.targetPackage);
      // Cached path: the remaining lifetime is the stored absolute expiry minus the current epoch
      // seconds, so a stored 1000 read at time 900 gives 100.
      if (!this.isPushIdInvalid(pushId, expireTime)) {
         status.setCode(StringDecryptor._se_v1("").intern());
         status.setMessage(StringDecryptor._se_v1("").intern());
         status.setPushId(pushId);
         status.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000L));
      } else {
         // Clears the stored id before requesting a new one, so a failed request leaves no old id
         // stored.
         AliasStore.savePushId(this.context, "", this.targetPackage);
         String deviceId = DeviceIdHelper.getDeviceId(this.context);
         boolean noDeviceId = TextUtils.isEmpty(deviceId);
         String logTag = StringDecryptor._se_v1("").intern();
         // device id not available yet: retry later, at most three times
         if (noDeviceId && this.retryCount < 3) {
            DebugLogger.i(logTag, StringDecryptor._se_v1("").intern() + this.retryCount * 10
                  + StringDecryptor._se_v1("").intern());
            // Delays grow by 10 seconds per attempt (0, then 10, then 20 seconds). The status
            // returned meanwhile is an interim one, and a later run started by the handler tries
            // again.
            this.scheduleRetry(this.retryCount * 10);
            ++this.retryCount;
            status.setCode(StringDecryptor._se_v1("").intern());
            status.setMessage(StringDecryptor._se_v1("").intern());
         } else {
            // Reached once a device id exists or all three retries are used up, so the request can
            // go out with an empty device id.
            this.retryCount = 0;
            PushResponse response = this.client.requestRegister(this.appId, this.appKey, deviceId);
            boolean success = response.isSuccess();
            String statusPrefix = StringDecryptor._se_v1("").intern();
            if (success) {
               status = new RegisterStatus((String) response.getResult());
               DebugLogger.e(logTag, statusPrefix + status);
               // Only a non-empty push id is stored, and the server's relative expiry becomes
               // absolute epoch seconds; for example 3600 returned at time 1000 stores 4600.
               if (!TextUtils.isEmpty(status.getPushId())) {
                  AliasStore.savePushId(this.context, status.getPushId(), this.targetPackage);
                  AliasStore.saveExpireTime(this.context,
                        (int) (System.currentTimeMillis() / 1000L + status.getExpireTime()), this.targetPackage);
               }
            } else {
               ErrorDetail error = response.getError();
               if (error.getDetail() != null) {
                  DebugLogger.e(logTag, StringDecryptor._se_v1("").intern() + error.getCode()
                        + StringDecryptor._se_v1("").intern() + error.getDetail());
               }

               // On failure the status carries the error's numeric code as a string and its
               // message.
               status.setCode(String.valueOf(error.getCode()));
               status.setMessage(error.getMessage());
               DebugLogger.e(logTag, statusPrefix + status);
            }
         }
      }
      return status;
   }

   public boolean isPushIdInvalid(String pushId, int expire) {
      String deviceId = DeviceIdHelper.getDeviceId(this.context);
      boolean invalid = this.isPushIdExpired(deviceId, pushId, expire);
      // The second check runs only when the raw id fails, using its PushKeyEncoder form, so the id
      // counts as valid if either form passes.
      return invalid ? this.isPushIdExpired(deviceId, PushKeyEncoder.encode(pushId), expire) : invalid;
   }

   // A push id is only valid if it belongs to this device and has not expired.
   private boolean isPushIdExpired(String deviceId, String pushId, int expire) {
      // An empty device id or push id counts as expired. Otherwise the id must begin with the
      // device id and the current epoch second must not exceed expire, so expire 500 is still
      // valid at time 500 but expired at 501.
      boolean expired = true;
      if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushId)) {
         if (!pushId.startsWith(deviceId)) {
            return true;
         }
         if (System.currentTimeMillis() / 1000L <= expire) {
            expired = false;
         }
      }
      return expired;
   }

   public void scheduleRetry(long second) {
      // second is a delay in seconds. The task fetches the device id again, then posts message 0
      // to the handler, which calls execute() on the main thread.
      this.retryExecutor.schedule(new Runnable() {
         @Override
         public void run() {
            DeviceIdHelper.getDeviceId(RegisterTask.this.context);
            RegisterTask.getHandler(RegisterTask.this).sendEmptyMessage(0);
         }
      }, second, TimeUnit.SECONDS);
   }

   /**
    * Static accessor the retry Runnable uses to reach the task's handler.
    */
   public static Handler getHandler(RegisterTask task) {
      return task.handler;
   }
}
