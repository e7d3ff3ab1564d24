/*
 * Holds proxy intents and starts them as services in a batch when a broadcast with a specific
 * action arrives. The constructor registers the receiver at once, enqueue adds intents to the
 * shared pendingIntents list, and the receiver calls flush, which runs sendAll. sendAll strips the
 * sound, lights and vibration settings from every message except the last one, so a batch produces
 * one audible alert. Each intent is then handed to SerialExecutor as a task that waits one second
 * before calling startService.
 */
package com.meizu.cloud.pushsdk.handler.message2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 延迟发送队列中的消息，除最后一条外均禁用所有提示音
 */
public class DelayedIntentQueue {
    /**
     * Built once in registerReceiver and registered against the application context, so broadcasts
     * reach it for as long as that context lives.
     */
    private BroadcastReceiver receiver;
    /**
     * Null until the first enqueue call. It holds at most one entry per upload package name,
     * because enqueue drops an earlier entry with the same name before it appends.
     */
    private List<Intent> pendingIntents;
    private Context context;

    public DelayedIntentQueue(Context context) {
        // The application context is kept because the delayed tasks use it later to start
        // services.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    private void sendAll() {
        // A flush before any enqueue, or a second flush with nothing new queued, does nothing.
        if (pendingIntents != null && pendingIntents.size() != 0){
            int size = pendingIntents.size();
            int position = 0;
            Intent intent;
            Iterator<Intent> intentIterator = this.pendingIntents.iterator();
            // Example: with three queued intents, size is 3, so positions 0 and 1 lose their
            // alerts and position 2 keeps them.
            while (intentIterator.hasNext()) {
                intent = intentIterator.next();
                // 仅最后一条保留提示音
                if (position != size -1){
                    disableAlerts(intent);
                }
                startServiceDelayed(intent);
                // Removing through the iterator empties the list as it goes, so intents enqueued
                // after this flush form a new batch.
                intentIterator.remove();
                position++;
            }
        }
    }

    private void startServiceDelayed(final Intent intent){
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = StringDecryptor._se_v1("").intern();
                try {
                    // Each task waits 1000 ms inside the executor before starting its service.
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + intent);
                    context.startService(intent);
                }catch (Exception e){
                    DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecryptor._se_v1("").intern());

        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The action is compared without regard to case, and any other action is
                    // ignored.
                    if (!StringDecryptor._se_v1("").intern().equalsIgnoreCase(action)){
                        return;
                    }
                    flush(DelayedIntentQueue.this);
                }
            };
        }
        // On API 33 and up the exported flag is passed so that broadcasts sent by other apps are
        // delivered.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            // the flush broadcast comes from the push service, another app
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void disableAlerts(Intent intent){
        MessageV3 messageV3 = intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
        // If the intent has no MessageV3 extra, nothing is changed and the intent keeps its
        // alerts.
        if (messageV3 == null) {
            return;
        }
        AdvanceSetting setting = messageV3.getAdvanceSetting();
        AdvanceSettingEx ext = messageV3.getAdvanceSettingEx();
        // The changes are made only when both setting objects are present. If either is null, the
        // message is left as it is.
        if (setting != null && ext != null){
            ext.setSoundTitle(null);
            setting.getNotifyType().setSound(false);
            setting.getNotifyType().setLights(false);
            setting.getNotifyType().setVibrate(false);
        }
    }

    public static void flush(DelayedIntentQueue queue) {
        queue.sendAll();
    }

    // 添加到代理队列，根据不同推送包名代理队列中清空上一个推送,如果没有则添加
    public void enqueue(Intent proxyIntent, String packageName){
        // A null intent or an empty package name is dropped without being queued.
        if (proxyIntent == null || TextUtils.isEmpty(packageName)){
            return;
        }
        if (pendingIntents != null){
            Intent intent;
            Iterator<Intent> intentIterator = this.pendingIntents.iterator();
            // Only the first entry whose upload package name matches, ignoring case, is removed.
            // The break ends the loop before the iterator runs over the changed list.
            while (intentIterator.hasNext()){
                intent = intentIterator.next();
                MessageV3 messageV3 = intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
                if (messageV3 != null && messageV3.getUploadDataPackageName() != null){
                    if (packageName.equalsIgnoreCase(messageV3.getUploadDataPackageName())){
                        this.pendingIntents.remove(intent);
                        break;
                    }
                }
            }
        }else {
            this.pendingIntents = new ArrayList<>();
        }
        // The new intent always goes to the end, so a replaced package moves to the last position,
        // where it keeps its alerts at the next flush.
        this.pendingIntents.add(proxyIntent);
        String msg = StringDecryptor._se_v1("").intern() + this.pendingIntents;
        String TAG = StringDecryptor._se_v1("").intern();
        DebugLogger.d(TAG,msg);
    }
}
