/*
 * Each start intent goes to PushService together with this service as the
 * IDataMessageCallBackService. The callback only logs a message's type and task id.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/** The app's service for the heytap push service's intents; the data messages parsed from them come back here. */
public class DataMessageCallbackService extends Service implements IDataMessageCallBackService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes this service twice: once as the Context and once as the callback.
        PushService.getInstance().processMessage(this, intent, this);
        // With START_NOT_STICKY, Android does not recreate the service to redeliver intents if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only through
        // startService.
        return null;
    }

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        LogUtils.log("data message " + dataMessage.getType() + " task " + dataMessage.getTaskID());
    }
}
