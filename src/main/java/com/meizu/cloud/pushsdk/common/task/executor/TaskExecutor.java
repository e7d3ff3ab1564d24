/*
 * Sends each task to the shared CachedExecutor instance, so callers never hold or create an
 * executor of their own.
 */
package com.meizu.cloud.pushsdk.common.task.executor;

import com.meizu.cloud.pushsdk.executor.CachedExecutor;

public class TaskExecutor {

    public static void execute(Runnable task) {
        CachedExecutor.getInstance().execute(task);
    }
}
