/*
 * Shares one single-thread executor, so posted tasks run one at a time in posting order.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The SDK's worker thread.
public final class WorkerThread {
    private static final WorkerThread instance = new WorkerThread();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WorkerThread getInstance() {
        return instance;
    }

    public boolean post(Runnable task) {
        executor.execute(task);
        // This is reached only if execute accepted the task.
        return true;
    }
}
