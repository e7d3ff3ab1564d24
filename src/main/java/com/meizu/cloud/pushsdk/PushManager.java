/*
 * Static entry points that each build a fresh command object, aim it at the calling app's own
 * package and run it with execute. Register and alias commands first initialize PushLogger with
 * the context, then share one lazily built PlatformRequests and the single-thread scheduled
 * executor from ExecutorProvider. Subscribe and unsubscribe go through the same runAliasCommand
 * and differ only in the type value they pass.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.command.NotificationTask;
import com.meizu.cloud.pushsdk.platform.command.RegisterTask;
import com.meizu.cloud.pushsdk.platform.command.SubAliasCommand;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.support.PushLogger;

import java.util.concurrent.ScheduledExecutorService;

/** The app's push commands; each status comes back to {@link PushMessageReceiver} as a broadcast. */
public class PushManager {

    /**
     * Created on the first register or alias call and reused by every later one; access goes only
     * through the synchronized platformRequests method.
     */
    private static PlatformRequests platformRequests;

    /** Entry the assist layer calls by reflection to clear this app's push notifications. */
    public static void clearNotification(Context context) {
        // A new task is built on every call, so nothing from an earlier clear carries over.
        NotificationTask task = new NotificationTask(context, null, true);
        task.setMode(0);
        task.setTargetPackage(context.getPackageName());
        task.execute();
    }

    public static void register(Context context, String appId, String appKey) {
        PushLogger.getInstance().init(context);
        // The task gets the shared request helper and executor rather than creating its own.
        RegisterTask task = new RegisterTask(context, appId, appKey, platformRequests(context), executor());
        task.setTargetPackage(context.getPackageName());
        task.execute();
    }

    public static void subscribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        // Type 0 here and type 1 in unsubscribeAlias are the only difference between the two alias
        // calls.
        runAliasCommand(context, appId, appKey, pushId, alias, 0);
    }

    public static void unsubscribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        runAliasCommand(context, appId, appKey, pushId, alias, 1);
    }

    private static void runAliasCommand(Context context, String appId, String appKey, String pushId, String alias,
                                        int type) {
        PushLogger.getInstance().init(context);
        // The push id is passed through as given; no stored id is looked up here.
        SubAliasCommand command = new SubAliasCommand(context, appId, appKey, pushId, platformRequests(context),
                executor());
        command.setType(type);
        command.setAlias(alias);
        command.setTargetPackage(context.getPackageName());
        command.execute();
    }

    /**
     * Synchronized so that two threads racing on the first call still create only one
     * PlatformRequests.
     */
    private static synchronized PlatformRequests platformRequests(Context context) {
        if (platformRequests == null) {
            platformRequests = new PlatformRequests(context);
        }
        return platformRequests;
    }

    /**
     * The cast holds because ExecutorProvider declares Executor but always builds and returns a
     * ScheduledExecutorService.
     */
    private static ScheduledExecutorService executor() {
        return (ScheduledExecutorService) ExecutorProvider.getExecutor();
    }
}
