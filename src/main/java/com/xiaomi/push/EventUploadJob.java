/*
 * A job for the shared scheduler. When run, it has the stat manager's event uploader, if one is
 * set, flush its files, then records the current time in preferences through TimeStore.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.stats.upload.StatManager;

// The periodic upload of the event files; keeps the time of the last upload.
public final class EventUploadJob extends JobScheduler.Job {
    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return H73bbfddb._se_v1("").intern();
    }

    @Override
    public void run() {
        StatManager manager = StatManager.getInstance(context);
        if (manager.eventUploader != null) {
            manager.eventUploader.flushFiles();
        }
        // The time is written even when no uploader is set, so it marks the run rather than a
        // completed upload.
        TimeStore.getInstance(context).putTime(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern(), System.currentTimeMillis());
    }
}
