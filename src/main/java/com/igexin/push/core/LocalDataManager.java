package com.igexin.push.core;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Records the push core keeps in memory, trimmed by the hourly cache clean-up. */
public final class LocalDataManager {
    private static final LocalDataManager INSTANCE = new LocalDataManager();
    private static final long RECORD_LIFETIME = 24L * 60 * 60 * 1000;

    public static LocalDataManager getInstance() {
        return INSTANCE;
    }

    /** Drops the arrival reports older than a day; only the remaining ones count against the report limit. */
    public final void clearExpired() {
        long now = System.currentTimeMillis();
        synchronized (PushState.reportedArrivals) {
            Iterator<Long> it = PushState.reportedArrivals.values().iterator();
            while (it.hasNext()) {
                if (now - it.next() > RECORD_LIFETIME) {
                    it.remove();
                }
            }
            PushState.arrivalReportCount = PushState.reportedArrivals.size();
        }
    }

    /** Drops the notification ids of tasks the core no longer keeps. */
    public final void clearInvalid() {
        Set<String> taskIds = new HashSet<>();
        for (PushTaskBean task : PushState.tasks.values()) {
            taskIds.add(task.getTaskId());
        }
        PushState.notificationIds.keySet().retainAll(taskIds);
    }
}
