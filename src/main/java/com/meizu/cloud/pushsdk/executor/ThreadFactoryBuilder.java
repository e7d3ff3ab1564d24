/*
 * Fluent builder for a ThreadFactory that can name threads from a prefix plus a counter and set an
 * Android thread priority. Values are copied when build is called, so the returned factory keeps
 * its settings even if the builder is changed or reused afterwards.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryBuilder {

    private String nameFormat;
    /**
     * Boxed Integer so that null can mean "leave the priority alone", which the built factory
     * checks.
     */
    private Integer priority;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setName(String name) {
        return setNameFormat(name);
    }

    // an Android thread priority (nice value), applied inside the thread
    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // These snapshots keep later setter calls from changing a factory that has already been
        // built.
        final String format = nameFormat;
        final Integer threadPriority = priority;
        // Each built factory gets its own counter starting at 0: format "push-" names threads
        // push-0, push-1, and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (threadPriority != null) {
                            // Called inside the new thread's run, because setThreadPriority with
                            // only a priority applies to the calling thread; calling it in
                            // newThread would change the creating thread instead.
                            android.os.Process.setThreadPriority(threadPriority);
                        }
                        r.run();
                    }
                });
                // With no name format the thread keeps its default name and the counter is not
                // advanced.
                if (format != null) {
                    thread.setName(format + count.getAndIncrement());
                }
                return thread;
            }
        };
    }
}
