/*
 * On creation the service records the application context, package name and files directory in
 * PushState. It creates the database helper and connection manager if they are missing, routes
 * task-loop items to PushDispatcher, and hands a FrameCodec to the socket task dispatcher. Each
 * start command passes the intent to PushDispatcher by its kind, then starts timers, activates the
 * selected connector and refreshes the connection. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.base.core.task.api.Consumer;
import com.igexin.messenger.MessengerHandler;
import com.igexin.push.connect.ConnectManager;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.feedback.FeedbackHandler;
import com.igexin.push.db.DbHelper;
import com.igexin.push.strategy.codec.FrameCodec;
import com.igexin.push.strategy.codec.MessageAdapter;
import com.igexin.taskqueue.TaskBase;

/** The push service: keeps the SDK's process context, starts the push core and its connection, and stays started. */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushState.context = getApplicationContext();
        // An appContext set earlier is kept; only a missing one takes the application context.
        if (PushState.appContext == null) {
            PushState.appContext = PushState.context;
        }
        // the receiver is not exported: a click's feedback comes from this app, and goes on as this app's
        PushState.expectedSender = getPackageName();
        PushState.localSender = getPackageName();
        PushState.imageDir = getFilesDir().getPath() + File.separator;
        PushCore core = PushCore.Holder.getInstance();
        // The null checks keep one DbHelper and one ConnectionManager when the service is created
        // again in the same process; getWritableDatabase opens or creates the database up front.
        if (core.dbHelper == null) {
            core.dbHelper = new DbHelper(PushState.context);
            core.dbHelper.getWritableDatabase();
        }
        if (core.connectionManager == null) {
            core.connectionManager = new ConnectionManager();
        }
        // packets and connection events that the task loop takes in go to the push dispatcher
        TaskDispatcher.getInstance().registerListener(new Consumer() {
            @Override
            public long getKey() {
                return 1L;
            }

            // Returns PushDispatcher's verdict on the item for the task dispatcher.
            @Override
            public boolean accept(TaskBase item) {
                return PushDispatcher.getInstance().onEvent(item);
            }
        });
        TaskDispatcher.getInstance().init(PushState.context);
        FrameCodec frames = new FrameCodec();
        new MessageAdapter("", frames);
        com.igexin.b.a.socket.TaskDispatcher.getInstance().setConfig(frames);
        AssistPushManager.getInstance().init(PushState.context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients talk to the service through the MessengerHandler's messenger.
        return MessengerHandler.getInstance().messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushDispatcher.handleStartIntent(intent);
        PushDispatcher.handleWakeIntent(intent);
        // An intent with an action goes only to handleSystemAction; only an action-less intent
        // with extras is handled as a command and as feedback. A null intent skips both branches
        // but still reaches the timer and connection steps below.
        if (intent != null && intent.getAction() != null) {
            PushDispatcher.handleSystemAction(intent);
        } else if (intent != null && intent.getExtras() != null) {
            PushDispatcher.handleCommand(intent.getExtras());
            FeedbackHandler.handleFeedback(intent);
        }
        PushDispatcher.startTimers();
        ConnectManager.getInstance().selectConnector().activate();
        PushDispatcher.refreshConnection();
        return START_STICKY;
    }
}
