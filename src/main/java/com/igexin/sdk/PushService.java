package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.db.DbHelper;

/** The push service: keeps the SDK's process context, starts the push core and stays started. */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushState.context = getApplicationContext();
        if (PushState.appContext == null) {
            PushState.appContext = PushState.context;
        }
        PushCore core = PushCore.Holder.getInstance();
        if (core.dbHelper == null) {
            core.dbHelper = new DbHelper(PushState.context);
            core.dbHelper.getWritableDatabase();
        }
        if (core.connectionManager == null) {
            core.connectionManager = new ConnectionManager();
        }
        TaskDispatcher.getInstance().init(PushState.context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushDispatcher.handleStartIntent(intent);
        PushDispatcher.startTimers();
        return START_STICKY;
    }
}
