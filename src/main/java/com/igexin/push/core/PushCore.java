package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igexin.b.a.socket.SocketHandler;
import com.igexin.base.job.JobSchedulerHelper;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.db.DbHelper;

/** The running push core: its connection to the push server and its database. */
public final class PushCore {
    public ConnectionManager connectionManager;
    public DbHelper dbHelper;
    public final Handler mainHandler = new SocketHandler(Looper.getMainLooper());
    private static boolean externalStart;

    private PushCore() {
    }

    public static final class Holder {
        private static final PushCore INSTANCE = new PushCore();

        public static PushCore getInstance() {
            return INSTANCE;
        }
    }

    /** Keeps the push service alive: the job scheduler starts it again once the system has stopped it. */
    public final void startDaemon() {
        Context context = PushState.context;
        PushState.daemonStarted = JobSchedulerHelper.getInstance().scheduleJob(context,
                new Intent(context, PushContext.Holder.getInstance().getServiceClass(context)));
    }

    public static void setExternalStart(boolean external) {
        externalStart = external;
    }

    public static boolean isExternalStart() {
        return externalStart;
    }

    public static String getClientId() {
        return PushState.clientToken;
    }
}
