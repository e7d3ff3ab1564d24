package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.msp.push.mode.DataMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports message events to the push service (its package and action are hidden values): one intent per event id,
 * carrying the task ids of its messages; started as a service, else broadcast.
 */
public class StatisticUtils {
    public static boolean statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        if (context == null || events == null || events.isEmpty())
            return false;
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            ArrayList<String> taskIds = new ArrayList<String>();
            for (DataMessage message : event.getValue())
                if (message != null)
                    taskIds.add(message.getTaskID());
            Intent intent = new Intent(StringDecryptor._se_v1("").intern());
            intent.setPackage(StringDecryptor._se_v1("").intern());
            intent.putExtra("eventId", event.getKey());
            intent.putStringArrayListExtra("taskIds", taskIds);
            try {
                context.startService(intent);
            } catch (Exception e) {
                LogUtils.e("statistic not sent: " + e.getMessage());
                context.sendBroadcast(intent);
            }
        }
        return true;
    }
}
