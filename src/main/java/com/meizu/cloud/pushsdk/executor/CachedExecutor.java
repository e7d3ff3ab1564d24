/*
 * Keeps a process-wide executor that gives each task to an idle pooled thread or else starts a new
 * one. Tasks are never queued, and threads idle for sixty seconds end.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor{

    /**
     * With core size 0, an unbounded maximum and a SynchronousQueue that holds nothing, each
     * submission either reuses a waiting thread or creates a new one.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactoryBuilder().setNameFormat(StringDecryptor._se_v1("").intern()).build()
            );

    private CachedExecutor(){}

    public static CachedExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The JVM creates the instance once, when it initialises this holder class.
     */
    public static class InstanceHolder {
        private static CachedExecutor instance = new CachedExecutor();

        public static CachedExecutor getInstance() {
            return instance;
        }

    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
