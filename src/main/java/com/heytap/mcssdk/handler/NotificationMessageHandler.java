/*
 * Handles data-type push messages (type 4103) on TaskRunner. When a message's msgCommand equals
 * COMMAND_CODE, it is treated as a notification click: the shown notification is cancelled by its
 * notify ID and one statistics event is reported for it. Any other message is passed to the
 * caller's IDataMessageCallBackService.processMessage.
 */
package com.heytap.mcssdk.handler;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.mcssdk.utils.TaskRunner;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理note 透传消息或者 command的处理类
 *
 */
public class NotificationMessageHandler implements MessageHandler {

    /**
     * The msgCommand value that marks a message as a notification click rather than a payload for
     * the app's callback.
     */
    private static final int COMMAND_CODE = 0x01;

    private void handleNotifyClick(Context context, DataMessage dataMessage) {
        // Without a Context, the click is only logged; the notification stays shown and no
        // statistics are sent.
        if (context == null) {
            LogUtils.log(StringDecryptor._se_v1("").intern());
            return;
        }
        LogUtils.log(StringDecryptor._se_v1("").intern() + dataMessage.getStatisticsExtra() + StringDecryptor._se_v1("").intern() + dataMessage.getNotifyID() + StringDecryptor._se_v1("").intern() + dataMessage.getTaskID());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
        // Cancels the notification whose ID the message carries, then reports the click as a
        // statistics event.
        notificationManager.cancel(dataMessage.getNotifyID());
        reportStatistics(context, dataMessage);
    }

    public static void runNotifyClick(NotificationMessageHandler notificationMessageHandler, Context context, DataMessage dataMessage) {
        notificationMessageHandler.handleNotifyClick(context, dataMessage);
    }

    /**
     * Wraps the single message in a one-element list keyed by its event ID, the map shape that
     * StatisticUtils.statisticEvent takes; for event ID "e1" the map is {"e1": [dataMessage]}.
     */
    private void reportStatistics(Context context, DataMessage dataMessage) {
        Map<String, List<DataMessage>> hashMap = new HashMap<>();
        List<DataMessage> dataMessages = new ArrayList<>();
        dataMessages.add(dataMessage);
        hashMap.put(dataMessage.getEventId(), dataMessages);
        StatisticUtils.statisticEvent(context, hashMap);
    }

    @Override
    public void onDataMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService messageCallBackService) {
        if (baseMode == null) {
            return;
        }
        // 4103: data message
        if (baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            // This check comes before the task is scheduled, so without a callback the whole
            // message is dropped, including click handling.
            if (messageCallBackService == null) {
                return;
            }
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // The click branch returns early, so a click message never reaches
                    // processMessage.
                    if (dataMessage.getMsgCommand() == COMMAND_CODE) {
                        NotificationMessageHandler.runNotifyClick(NotificationMessageHandler.this, context, dataMessage);
                        return;
                    }
                    messageCallBackService.processMessage(context, dataMessage);
                }
            });
        }
    }
}
