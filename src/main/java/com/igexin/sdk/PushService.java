package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.PushState;

/** The push service: keeps the SDK's process context and stays started. */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushState.context = getApplicationContext();
        if (PushState.appContext == null) {
            PushState.appContext = PushState.context;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
