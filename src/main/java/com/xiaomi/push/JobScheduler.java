/*
 * Holds one single-threaded executor and a map from job id to the future last scheduled under that
 * id. schedule replaces any earlier one-shot job that has the same id. The task removes its own
 * map entry just before running, so the map holds only pending work. schedulePeriodic refuses an
 * id whose job is still active.
 */
package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs jobs once after a delay or periodically, each kept under its id until it ends or is cancelled.
public final class JobScheduler {
    private static volatile JobScheduler instance;
    /**
     * A single worker thread, so jobs never run at the same time and a long job delays the next.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    public final HashMap<String, ScheduledFuture<?>> jobs = new HashMap<>();

    public abstract static class Job implements Runnable {
        public abstract String getId();
    }

    private JobScheduler() {
    }

    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    public synchronized void schedule(Job job, int delaySeconds) {
        String id = job.getId();
        ScheduledFuture<?> earlier = jobs.get(id);
        if (earlier != null) {
            earlier.cancel(false);
        }
        // A one-element holder lets the task reach its own future, which exists only after
        // schedule returns. Locking the holder until the map entry is put makes an early-firing
        // task wait for that entry.
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        synchronized (self) {
            self[0] = executor.schedule(() -> {
                synchronized (JobScheduler.this) {
                    synchronized (self) {
                        // Removes the entry only while it is still this task's future, so a newer
                        // job scheduled under the same id keeps its entry.
                        if (jobs.get(id) == self[0]) {
                            jobs.remove(id);
                        }
                    }
                }
                job.run();
            }, delaySeconds, TimeUnit.SECONDS);
            jobs.put(id, self[0]);
        }
    }

    // False when a job is already scheduled under the same id.
    public synchronized boolean schedulePeriodic(Job job, int periodSeconds, int delaySeconds) {
        String id = job.getId();
        ScheduledFuture<?> existing = jobs.get(id);
        // A finished or cancelled future no longer blocks the id and is replaced.
        if (existing != null && !existing.isDone()) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }
}
