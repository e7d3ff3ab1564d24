/*
 * Appends one log record per run to a record string kept in DbManager's DataStore, and uploads the
 * whole string once the configured interval has passed since the last upload. Each run first reads
 * the server switches for the enabled flag and the interval, then trims old records, builds and
 * persists the new record, and finally reports and clears. The enabled flag and the interval stay
 * in fields between runs of the same instance.
 */
package com.getui.gtc.tasks;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.net.http.ReportSender;
import com.getui.gtc.net.RequestHelper;
import com.getui.gtc.i.log.AppLog;
import com.getui.gtc.util.time.TimeZoneUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class LogReportTask implements Task {

    private String info;

    /**
     * Keeps its last value; a config without the key leaves the earlier value in place.
     */
    private boolean enabled = true;

    private long intervalMillis = 10 * 1000;//默认间隔时间，10秒


    @Override
    public final void run() {

        String LOG_ENABLED = StringDecoder._se_v1("").intern();

        String CONF_TIME_INTERVAL_LOG = StringDecoder._se_v1("").intern();

        // A null or empty result leaves enabled and intervalMillis unchanged.
        Map<String, String> map = RequestHelper.requestServer(null);
        if (map != null && map.size() > 0) {

            try {
                if (map.containsKey(LOG_ENABLED)) {
                    enabled = Boolean.parseBoolean(map.get(LOG_ENABLED));
                }
            } catch (Exception e) {
                AppLog.warn(e);
            }

            try {
                if (map.containsKey(CONF_TIME_INTERVAL_LOG)) {
                    // The server value is in seconds. Example: 60 gives 60000 ms, while a
                    // non-numeric value is logged and ignored.
                    intervalMillis = Long.parseLong(map.get(CONF_TIME_INTERVAL_LOG)) * 1000;
                }

            } catch (Exception e) {
                AppLog.warn(e);
            }


        }

        // When disabled, nothing is recorded or sent.
        if (!enabled) {
            AppLog.warnMessage(StringDecoder._se_v1("").intern());
            return;
        }

        String RECORD_SEPARATOR = StringDecoder._se_v1("").intern();

        String DATA_FORMAT_TYPE1 = StringDecoder._se_v1("").intern();

        String existingRecords = com.getui.gtc.db.manager.DbManager.getInstance().dataStore.logRecords;

        if (!TextUtils.isEmpty(existingRecords)) {

            try {

                String date_separator = StringDecoder._se_v1("").intern();

                // Only the first record's date is checked, since it is the oldest one appended.
                String date_existing_str = existingRecords.split(RECORD_SEPARATOR)[0].split(date_separator)[0];

                long time_existing = new SimpleDateFormat(DATA_FORMAT_TYPE1, Locale.CHINA).parse(date_existing_str).getTime();

                // That is 604800000 ms, which still fits in an int.
                int day_7 = 7 * 1000 * 60 * 60 * 24; //7天的毫秒数

                boolean too_old = System.currentTimeMillis() - time_existing > day_7; //起始时间超过7天，则判定过期

                int max_count = 300; //最大条数
                // More than 300 records also clears the whole string, not just the oldest entries.
                boolean too_many = existingRecords.split(RECORD_SEPARATOR).length > max_count;

                if (too_old || too_many) {
                    com.getui.gtc.db.manager.DbManager.getInstance().dataStore.setLogRecords("");
                    AppLog.debug(StringDecoder._se_v1("").intern());
                }

            } catch (Exception e) {
                // A date that cannot be parsed is logged, and the old records are kept.
                AppLog.warnMessage(StringDecoder._se_v1("").intern() + e.toString());
            }

        }


        String date = TaskScheduler.sanitize(new SimpleDateFormat(DATA_FORMAT_TYPE1, Locale.CHINA).format(new Date()));

        String FIELD_SEPARATOR = StringDecoder._se_v1("").intern();

        String appid = TaskScheduler.sanitize(SdkConfig.appId);

        String clientId = TaskScheduler.sanitize(SdkConfig.clientId);

        // 时区
        String TIME_ZONE = StringDecoder._se_v1("").intern();
        TimeZoneUtils.INSTANCE.get();
        Calendar calendar = Calendar.getInstance();
        // 时区偏移（小时），含夏令时
        double offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E06;


        // Example: UTC+8 gives 28800000 / 3.6E06 = 8.0, formatted as 8; an offset of +5:30 gives
        // 5.5.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2); // 只保留2位小数

        // The record is the date, client id and app id joined by FIELD_SEPARATOR, followed by
        // TIME_ZONE and the offset.
        info = date + FIELD_SEPARATOR + clientId + FIELD_SEPARATOR + appid + TIME_ZONE + TaskScheduler.sanitize(nf.format(offset));

        com.getui.gtc.db.DataStore recordsStore = com.getui.gtc.db.manager.DbManager.getInstance().dataStore;
        String storedRecords = recordsStore.logRecords;

        if (!TextUtils.isEmpty(info)) {
            if (!TextUtils.isEmpty(storedRecords)) {
                info = storedRecords + RECORD_SEPARATOR + info;
            }

            // The cached logRecords changes only if the store write succeeded.
            if (recordsStore.updateString(7, info)) {
                recordsStore.logRecords = info;
            }

        }

        // Re-read from the store, so if the write above failed, the new record is not sent in this
        // run.
        info = com.getui.gtc.db.manager.DbManager.getInstance().dataStore.logRecords;

        try {

            long report_time = System.currentTimeMillis();

            long prev_report_time = com.getui.gtc.db.manager.DbManager.getInstance().dataStore.lastLogReportTime;
            // Too soon: the records stay stored and keep growing until a later run passes the
            // interval.
            if (report_time - prev_report_time < intervalMillis) {
                return;
            }

            ReportSender.sendReport(info, 301);

            com.getui.gtc.db.DataStore reportTimeStore = com.getui.gtc.db.manager.DbManager.getInstance().dataStore;
            // The report time and the records change only after sendReport returns; an exception
            // skips both, so the same records are sent again next time.
            if (reportTimeStore.updateLong(6, report_time)) {
                reportTimeStore.lastLogReportTime = report_time;
            }
            com.getui.gtc.db.manager.DbManager.getInstance().dataStore.setLogRecords("");

        } catch (Exception e) {
            String err = StringDecoder._se_v1("").intern() + e.toString();
            AppLog.errorMessage(err);
        }

    }

}
