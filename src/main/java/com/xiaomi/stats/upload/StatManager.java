/*
 * Process-wide singleton that holds per-package maps of pending events and counters and decides
 * when to flush them. StatUploader.init installs the cache objects and hands them these maps;
 * pending counts are then read back from the same maps. handleEvent and handleCounter flush at
 * once when ten or more items are pending and otherwise schedule a delayed flush job. The config
 * is built lazily with defaults if none was set. The two schedule methods set up periodic upload
 * jobs with a 30-minute minimum interval. Static accessors let the package's task classes reach
 * private state.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.channel.commonutils.logger.StatsLog;
import com.xiaomi.push.StringUtils;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.CounterUploadJob;
import com.xiaomi.push.StatsFileUtils;
import com.xiaomi.push.TimeStore;
import com.xiaomi.push.SystemInfo;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.CacheStore;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.StatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatManager {
    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile StatManager instance;
    public Context context;
    /**
     * A single thread runs write and upload tasks one at a time, in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Outer key is iterated as a package name; the inner map holds that package's records by key.
     */
    public HashMap<String, HashMap<String, BaseRecord>> pendingCounters = new HashMap<String, HashMap<String, BaseRecord>>();
    public HashMap<String, ArrayList<BaseRecord>> pendingEvents = new HashMap<String, ArrayList<BaseRecord>>();
    public CacheStore eventUploader;
    public CacheManager counterUploader;
    public StatConfig config;
    public String appVersion;
    /**
     * Delay before a scheduled flush job runs: 30 seconds in debug builds, 10 otherwise.
     */
    private static final int flushDelaySeconds = (SystemInfo.isDebug() ? 30 : 10);

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static StatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager(context);
                }
            }
        }
        return instance;
    }

    private StatManager(Context context) {
        this.context = context;
    }

    public static void handleEvent(StatManager statManager, EventRecord record) {
        // Until init installs an uploader, events are silently dropped.
        if (statManager.eventUploader != null) {
            statManager.eventUploader.addMessage(record);
            // Example: when the tenth pending event arrives, the flush runs right away and the
            // scheduled flush job is cancelled.
            if (statManager.countPendingEvents() >= 10) {
                statManager.flushEvents();
                JobScheduler.getInstance(statManager.context).cancel(H73bbfddb._se_v1("")
                        .intern());
            } else {
                // Below ten pending events, the flush job is scheduled flushDelaySeconds ahead,
                // e.g. 10 seconds in a non-debug build.
                statManager.scheduleTask(new EventFlushTask(statManager), StatManager.flushDelaySeconds);
            }
        }
    }

    public static void handleCounter(StatManager statManager, CounterRecord record) {
        if (statManager.counterUploader != null) {
            statManager.counterUploader.addRecord(record);
            // The threshold applies to summed count values, not records: one record with count 12
            // flushes at once, but three records with count 3 (sum 9) wait.
            if (statManager.countPendingCounters() >= 10) {
                statManager.flushCounters();
                JobScheduler.getInstance(statManager.context).cancel(H73bbfddb._se_v1("")
                        .intern());
            } else {
                statManager.scheduleTask(new CounterFlushTask(statManager), StatManager.flushDelaySeconds);
            }
        }
    }

    private void scheduleTask(JobScheduler.Job job, int delayInSeconds) {
        JobScheduler.getInstance(context).schedule(job, delayInSeconds);
    }

    public static void flushEventsNow(StatManager statManager) {
        statManager.flushEvents();
    }

    public static ExecutorService getExecutor(StatManager statManager) {
        return statManager.executor;
    }

    public static int getCounterCount(StatManager statManager) {
        return statManager.countPendingCounters();
    }

    private void flushEvents() {
        // Exceptions are logged as warnings and not rethrown, so a failed flush does not propagate
        // to the caller or the executor thread. A null uploader ends up here too, as a caught
        // exception.
        try {
            eventUploader.flushMessages();
        } catch (Exception e) {
            StatsLog.warn(H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
        }
    }

    private void flushCounters() {
        try {
            counterUploader.writeCacheToFiles();
        } catch (Exception e) {
            StatsLog.warn(H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
        }
    }

    public static void flushCountersNow(StatManager statManager) {
        statManager.flushCounters();
    }

    public static int getPendingEventCount(StatManager statManager) {
        return statManager.countPendingEvents();
    }

    /**
     * Adds the sizes of all per-package lists; null lists count as zero, and a null map gives 0.
     */
    private int countPendingEvents() {
        int count = 0;
        if (pendingEvents == null) {
            return 0;
        }
        Set<String> packageNames = pendingEvents.keySet();
        for (String packageName : packageNames) {
            ArrayList<BaseRecord> events = pendingEvents.get(packageName);
            count = (events != null ? events.size() : 0) + count;
        }
        return count;
    }

    // Sums the counts of all counter records kept per package
    private int countPendingCounters() {
        int count = 0;
        if (pendingCounters == null) {
            return 0;
        }
        Set<String> packageNames = pendingCounters.keySet();
        for (String packageName : packageNames) {
            int counter = count;
            HashMap<String, BaseRecord> records = pendingCounters.get(packageName);
            if (records != null) {
                Set<String> keys = records.keySet();
                int innerCount;
                for (String key : keys) {
                    BaseRecord recordEvent = records.get(key);
                    innerCount = counter;
                    if (recordEvent instanceof CounterRecord) {
                        // Only CounterRecord entries add, and each long count is cast to int. An
                        // unset count of -1 lowers the total: counts 4 and -1 sum to 3.
                        innerCount = (int) (counter + ((CounterRecord) recordEvent).count);
                    }
                    counter = innerCount;
                }
            }
            count = counter;
        }
        return count;
    }

    /**
     * Synchronized so concurrent first calls build one default config. The defaults have event and
     * counter recording off, so records are ignored until init supplies a config that enables
     * them.
     */
    public final synchronized StatConfig getConfig() {
        if (config == null) {
            StatConfig.Builder builder = new StatConfig.Builder()
                    .setEnabled(true);
            builder.packageName = StatsFileUtils.getPackageName(context);
            builder.maxStorageBytes = 1048576;
            builder = builder.setEventEnabled(false);
            builder.eventExpireSeconds = 24 * 60 * 60;
            builder = builder.setCounterEnabled(false);
            builder.counterExpireSeconds = 24 * 60 * 60;
            config = builder.build(context);
        }
        return config;
    }

    /**
     * Fills in fixed code 5001, appId 1000 and sdkCode 1001, the current time, and a fresh
     * randomId(6) session id for each event.
     */
    public final EventRecord createEvent(String eventName) {
        final EventRecord eventRecord = new EventRecord();
        eventRecord.eventName = eventName;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.code = 5001;
        eventRecord.sessionId = StringUtils.randomId(6);
        eventRecord.appId = 1000;
        eventRecord.sdkCode = 1001;
        eventRecord.eventType = H73bbfddb._se_v1("").intern();
        eventRecord.packageName = context.getPackageName();
        eventRecord.appVersion = appVersion;
        return eventRecord;
    }

    public final void scheduleEventUpload() {
        StatConfig config = StatManager.getInstance(context).getConfig();
        if (!config.eventEnabled) {
            return;
        }

        EventUploadJob job = new EventUploadJob(context);
        // Seconds, floored at 1800: the default 86400 stays 86400, while 600 becomes 1800.
        int interval = (int) StatManager.getInstance(context).getConfig().eventExpireSeconds;
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTime =
                TimeStore
                        .getInstance(context)
                        .getTime(H73bbfddb._se_v1("")
                                        .intern(),
                                H73bbfddb._se_v1("")
                                        .intern());
        long currentTime = System.currentTimeMillis();

        // When more than one interval has passed since the stored time, a one-off run is scheduled
        // 10 seconds out, so an overdue upload does not wait a full period; 86400 s compares as
        // 86,400,000 ms.
        if (currentTime - lastTime > interval * 1000) {
            JobScheduler.getInstance(context).schedule(new EventScheduleTask(this, job), 10);
        }

        // If periodic scheduling is refused, the job under that name is cancelled and scheduling
        // is retried once; the class lock stops two callers from interleaving cancel and
        // reschedule.
        synchronized (StatManager.class) {
            if (!JobScheduler.getInstance(context).schedulePeriodic(job, interval, 0)) {
                String name = H73bbfddb._se_v1("")
                        .intern();
                JobScheduler.getInstance(context).cancel(name);
                JobScheduler.getInstance(context).schedulePeriodic(job, interval, 0);
            }
        }
    }

    public final void scheduleCounterUpload() {
        StatConfig config = StatManager.getInstance(context).getConfig();
        if (!config.counterEnabled) {
            return;
        }
        CounterUploadJob job = new CounterUploadJob(context);
        int interval = (int) StatManager.getInstance(context).getConfig().counterExpireSeconds;
        if (interval < 1800) {
            interval = 1800;
        }

        long lastTime =
                TimeStore
                        .getInstance(context)
                        .getTime(H73bbfddb._se_v1("")
                                        .intern(),
                                H73bbfddb._se_v1("")
                                        .intern());
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > interval * 1000) {
            // Same catch-up rule as for events, but the one-off counter run waits 15 seconds
            // instead of 10.
            JobScheduler.getInstance(context).schedule(new CounterScheduleTask(this, job), 15);
        }

        synchronized (StatManager.class) {
            if (!JobScheduler.getInstance(context).schedulePeriodic(job, interval, 0)) {
                String name = H73bbfddb._se_v1("")
                        .intern();
                JobScheduler.getInstance(context).cancel(name);
                JobScheduler.getInstance(context).schedulePeriodic(job, interval, 0);
            }
        }
    }
}
