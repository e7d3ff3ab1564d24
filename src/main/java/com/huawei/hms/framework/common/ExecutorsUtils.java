/*
 * Builds cached thread pools whose threads are named from a caller-chosen prefix and run as
 * daemons, so they do not keep the JVM alive.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorsUtils {
    /**
     * A cached pool whose daemon threads are named after the pool.
     */
    public static ExecutorService newCachedThreadPool(final String name) {
        // One counter per pool, so threads of a pool named "net" are numbered net-1, net-2 and so
        // on, independently of other pools.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
