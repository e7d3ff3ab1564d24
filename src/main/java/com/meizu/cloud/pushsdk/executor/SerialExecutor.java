/*
 * Keeps a process-wide executor that runs submitted tasks one at a time, in the order they were
 * submitted, on a single named thread.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {

    /**
     * Core and maximum size are both 1, so extra tasks wait in the unbounded LinkedBlockingQueue
     * instead of getting new threads; the core thread does not time out.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder().setNameFormat(StringDecryptor._se_v1("").intern()).build()
    );

    private SerialExecutor(){}

    public static SerialExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created once, when the JVM initialises this holder class.
         */
        private static SerialExecutor instance = new SerialExecutor();

        public static SerialExecutor getInstance() {
            return instance;
        }

    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
