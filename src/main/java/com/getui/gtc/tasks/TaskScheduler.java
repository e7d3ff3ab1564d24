/*
 * Keeps a fixed list of one LogReportTask and one DeviceInfoReportTask. On the first startAll call
 * it hands each task to ScheduleQueue with a 10,000 ms argument, and later calls do nothing.
 * sanitize is the shared helper the tasks use to clean field values.
 */
package com.getui.gtc.tasks;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

    private static List<Task> tasks = new ArrayList<>();

    private static AtomicBoolean started = new AtomicBoolean(false);


    static {
        tasks.add(new LogReportTask());
        tasks.add(new DeviceInfoReportTask());
    }

    public static String sanitize(String str) {
        // Null or empty input returns "". Otherwise every occurrence of one decoded target is
        // replaced by the decoded replacement.
        if (!TextUtils.isEmpty(str)) {
            String char_target = StringDecoder._se_v1("").intern();
            String char_replacement = StringDecoder._se_v1("").intern();
            if (str.contains(char_target)) {
                str = str.replace(char_target, char_replacement);
            }
            return str;
        }
        return "";
    }

    public static void startAll() {
        // getAndSet lets only the first caller through, even when calls are concurrent, so tasks
        // are queued once per process.
        if (started.getAndSet(true)) {
            return;
        }

        for (Task task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }
    }
}
