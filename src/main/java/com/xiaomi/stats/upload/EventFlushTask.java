package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.H73bbfddb;

import com.xiaomi.push.k;

final class EventFlushTask extends k.a {

    public final StatManager manager;

    public EventFlushTask(StatManager statManager) {
        manager = statManager;
    }

    @Override
    public final String a() {
        return H73bbfddb._se_v1("")
                .intern();
    }

    @Override
    public final void run() {
        if (StatManager.getPendingCount(manager) > 0) {
            StatManager.getExecutor(manager).execute(new EventUploadTask(this));
        }
    }
}
