/*
 * Lazily creates one scheduled thread pool with a single core thread and gives the same instance
 * to every caller. The method is synchronized, so concurrent first calls still create only one
 * pool; the declared return type is Executor, and callers cast it back.
 */
package com.meizu.cloud.pushsdk.common.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorProvider {

    private static ScheduledExecutorService executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        return executor;
    }
}
