/*
 * Public entry point for statistics. init stores the config and caches in the singleton manager,
 * gives the caches the manager's maps, and starts periodic upload scheduling only in the main
 * process. recordEvent and recordCounter ignore null records and records of a kind the config
 * disables. Accepted records go to write tasks on the manager's single-thread executor, so writes
 * run off the caller's thread and in order.
 */
package com.xiaomi.stats.upload;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.channel.commonutils.logger.StatsLog;
import com.xiaomi.push.ProcessUtils;
import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.CacheStore;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.StatConfig;

public final class StatUploader {

    /**
     * 初始化，包含配置更新、缓存更新等
     */
    public static void init(Context context, StatConfig config, CacheStore eventUploader, CacheManager counterUploader) {
        StatsLog.info(H73bbfddb._se_v1("")
                .intern() + Process.myPid()
                + H73bbfddb._se_v1("")
                .intern() + Thread.currentThread().getId());
        StatManager instance = StatManager.getInstance(context);
        instance.config = config;
        instance.eventUploader = eventUploader;
        instance.counterUploader = counterUploader;
        // Both caches get the manager's own maps, so the pending counts used by handleEvent and
        // handleCounter are read from the maps the caches hold.
        eventUploader.setMessageMap(instance.pendingEvents);
        instance.counterUploader.setCache(instance.pendingCounters);

        // Only the main process sets up upload jobs; init in other processes still installs config
        // and caches.
        if (ProcessUtils.isMainProcess(context)) {
            StatsLog.info("");
            StatManager.getInstance(context).scheduleEventUpload();
            StatManager.getInstance(context).scheduleCounterUpload();
        }
    }

    public static void recordEvent(Context context, EventRecord eventRecord) {
        if (eventRecord == null) {
            return;
        }
        final StatManager manager = StatManager.getInstance(context);
        // If init was never called, getConfig builds defaults with events disabled, so the event
        // is dropped.
        if (manager.getConfig().eventEnabled) {
            manager.executor.execute(new EventWriteTask(manager, eventRecord));
        }
    }

    public static void recordCounter(Context context, CounterRecord counterRecord) {
        if (counterRecord == null) {
            return;
        }
        final StatManager manager = StatManager.getInstance(context);
        // With counter recording disabled, the counter is dropped without queuing a task.
        if (manager.getConfig().counterEnabled) {
            manager.executor.execute(new CounterWriteTask(manager, counterRecord));
        }

    }
}
