/*
 * Cancels an earlier push task. parseAction builds a CancelActionBean from a key and an optional
 * cancel-notification flag. executeAction looks the key up in a table through PushCore's dbHelper
 * and joins it with a stored column value to find the task in PushState.tasks. When the task is
 * found, it stops it, deletes its row, cancels its notification if the task's preceding action
 * type equals the notification-service string, and removes a matching pending-activity entry. If
 * no single notification was cancelled and the flag is set, it cancels all notifications and calls
 * a method by reflection on the active brand's vendor push client. Finally it passes the follow-up
 * action id to PushDispatcher.
 */
package com.igexin.push.core.action2;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action3.CancelActionBean;
import com.igexin.push.core.pending.PendingActivityCache;
import com.igexin.push.core.pending.TaskItem;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class CancelPushAction implements PushMessageInterface {
    private static final String TAG = (StringDecryptor.decrypt("").intern() + CancelPushAction.class.getName());

    // Deletes the stored record for the given key.
    private static void deleteRecord(String key) {
        // Any Throwable from the delete is logged and swallowed, so callers always continue.
        try {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + key);
            PushCore.Holder.getInstance().dbHelper.delete(StringDecryptor.decrypt("").intern(), new String[]{StringDecryptor.decrypt("").intern()}, new String[]{key});
        } catch (Throwable th) {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + th.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        String keyColumn = StringDecryptor.decrypt("").intern();
        String tableName = StringDecryptor.decrypt("").intern();
        CancelActionBean cancelActionBean = (CancelActionBean) baseActionBean;
        String key = cancelActionBean.key;
        Context context = PushState.context;
        String notificationService = StringDecryptor.decrypt("").intern();
        // PushState.context must be set before this runs; a null context throws before any try
        // block is reached.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);
        // Becomes true only when one tracked notification id is cancelled. That result decides
        // whether the cancel-all step below may run.
        boolean cancelled = false;
        // A null or empty key skips the lookup and the task handling entirely.
        if (!TextUtils.isEmpty(key)) {
            Cursor cursor = null;
            try {
                cursor = PushCore.Holder.getInstance().dbHelper.query(tableName, new String[]{keyColumn}, new String[]{key}, StringDecryptor.decrypt("").intern());
                if (cursor != null) {
                    String taskKey;
                    // Only the first matching row is read.
                    if (cursor.moveToFirst()) {
                        String value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("").intern()));
                        PushDispatcher.getInstance();
                        taskKey = PushDispatcher.joinKey(key, value);
                    } else {
                        // If no row matches, the joined key is empty and no task is touched.
                        taskKey = "";
                    }
                    if (!taskKey.equals("")) {
                        PushTaskBean task = PushState.tasks.get(taskKey);
                        if (task != null) {
                            // The task is marked stopped before its database row is removed.
                            task.setStop(true);
                            try {
                                AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + key);
                                PushCore.Holder.getInstance().dbHelper.delete(tableName, new String[]{keyColumn}, new String[]{key});
                            } catch (Throwable th) {
                                AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + th.toString());
                            }
                            // Any exception in this block, for example from getBaseAction, is
                            // caught by the outer handler, which skips the remaining steps; the
                            // cursor is still closed in finally.
                            String perActionId = String.valueOf(task.getPerActionid());
                            if (!perActionId.equals(StringDecryptor.decrypt("").intern())
                                    && task.getBaseAction(perActionId).getType().equals(notificationService)
                                    && PushState.notificationIds.containsKey(key)) {
                                notificationManager.cancel(PushState.notificationIds.get(key).intValue());
                                // The id is removed after cancelling, so a later cancel for the
                                // same key does not find it again.
                                PushState.notificationIds.remove(key);
                                cancelled = true;
                            }
                            try {
                                // The pending entry stored under this fixed id is removed only
                                // when its key equals the cancel key. Errors are ignored.
                                TaskItem pendingTask = PendingActivityCache.getInstance().get(Long.valueOf(11111111L));
                                if (pendingTask != null && pendingTask.getKey().equals(key)) {
                                    PendingActivityCache.getInstance().remove(pendingTask);
                                }
                            } catch (Throwable th2) {
                            }
                        }
                    }
                }
            } catch (Throwable th3) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            // The broader cancel runs only when no single notification was cancelled above and the
            // bean asked for notification cancelling.
            if (!cancelled && cancelActionBean.cancelNotification) {
                AppLogger.log(TAG + StringDecryptor.decrypt("").intern());
                notificationManager.cancelAll();
                AssistPushManager instance = AssistPushManager.getInstance();
                Context assistContext = PushState.context;
                AbstractPushManager pushManager = instance.pushManager;
                // A missing or unsupported vendor manager skips the vendor step, though all
                // notifications were already cancelled.
                if (pushManager != null && pushManager.isSupport()) {
                    boolean usesMiPush = instance.pushManager.getBrandCode().equals(StringDecryptor.decrypt("").intern());
                    String errorPrefix = StringDecryptor.decrypt("").intern();
                    String methodName = StringDecryptor.decrypt("").intern();
                    if (usesMiPush) {
                        try {
                            String registerCommand = MiPushClient.COMMAND_REGISTER;
                            // The method is invoked statically with the context. A reflection
                            // failure is logged and does not stop the action.
                            MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, assistContext);
                        } catch (Throwable th4) {
                            AppLogger.log(new StringBuilder(errorPrefix).append(th4.toString()).toString());
                        }
                        AppLogger.log(StringDecryptor.decrypt("").intern());
                    } else if (instance.pushManager.getBrandCode().equals(StringDecryptor.decrypt("").intern())) {
                        try {
                            PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, assistContext);
                        } catch (Throwable th5) {
                            AppLogger.log(new StringBuilder(errorPrefix).append(th5.toString()).toString());
                        }
                        AppLogger.log(StringDecryptor.decrypt("").intern());
                    }
                }
            }
        } catch (Throwable th6) {
        }
        // A non-empty follow-up id is dispatched whether or not anything was cancelled.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance();
            PushDispatcher.processTask(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        // Always reports success, even when no task was found.
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject json) {
        String keyName = StringDecryptor.decrypt("").intern();
        String actionIdName = StringDecryptor.decrypt("").intern();
        String doActionIdName = StringDecryptor.decrypt("").intern();
        try {
            if (json.has(doActionIdName) && json.has(actionIdName) && json.has(keyName)) {
                CancelActionBean cancelActionBean = new CancelActionBean();
                cancelActionBean.setType(StringDecryptor.decrypt("").intern());
                cancelActionBean.setActionId(json.getString(actionIdName));
                cancelActionBean.setDoActionId(json.getString(doActionIdName));
                cancelActionBean.key = json.getString(keyName);
                cancelActionBean.cancelNotification = json.optBoolean(StringDecryptor.decrypt("").intern());
                return cancelActionBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
