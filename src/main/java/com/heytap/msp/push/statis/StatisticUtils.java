package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.DataMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports message events to the push service: one broadcast per event id, carrying the task ids of its messages.
 */
public class StatisticUtils {
    public static final String ACTION_STATISTIC = "com.heytap.mcssdk.action.STATISTIC";

    public static boolean statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        if (context == null || events == null || events.isEmpty())
            return false;
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            ArrayList<String> taskIds = new ArrayList<String>();
            for (DataMessage message : event.getValue())
                if (message != null)
                    taskIds.add(message.getTaskID());
            Intent intent = new Intent(ACTION_STATISTIC);
            intent.putExtra("eventId", event.getKey());
            intent.putStringArrayListExtra("taskIds", taskIds);
            context.sendBroadcast(intent);
        }
        return true;
    }
}
