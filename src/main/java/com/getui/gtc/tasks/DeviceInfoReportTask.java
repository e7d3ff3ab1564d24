/*
 * Builds a one-line record and sends it through ReportSender with code 302. The record holds the
 * report date, the client and app identifiers, the package name and version, and values read by
 * reflection from other classes. run first asks RequestHelper for settings that can switch the
 * task off or change its minimum interval. It then checks the last report time kept in the
 * DataStore, so a report goes out at most once per interval. The fields enabled and intervalMillis
 * persist between runs of the same instance, so a server value stays in force until a later
 * response replaces it.
 */
package com.getui.gtc.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.net.http.ReportSender;
import com.getui.gtc.net.RequestHelper;
import com.getui.gtc.i.log.AppLog;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoReportTask implements Task {

    /**
     * Starts true and changes only when a server response contains the enable key. Once false,
     * every later run returns early until a response sets it back.
     */
    private boolean enabled = true;

    /**
     * The default is 43,200,000 ms. It is replaced by the server value, which arrives in seconds.
     */
    private long intervalMillis = 12 * 3600 * 1000;//12 hours

    /**
     * Holds the last record assembled by run. It is rebuilt on each enabled run, even when the
     * interval check then skips sending.
     */
    private String info;


    /**
     * Joins up to six values with SEPARATOR after a fixed prefix. Each source is read in its own
     * try block that swallows any Throwable, so a missing class or method drops only that value
     * and the remaining blocks still run. Most blocks call a static no-argument method named by
     * instance_getter_name to obtain an instance, then call a getter on that instance.
     */
    private static String collectDeviceInfo() {
        String getter_name = StringDecoder._se_v1("").intern();
        String instance_getter_name = StringDecoder._se_v1("").intern();
        String SEPARATOR = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(SEPARATOR);
        Class<?> cls;
        Method instanceGetter, valueGetter;
        try {
            // reading the field initializes PushManager
            int pushField = PushManager.a_4;

            instanceGetter = PushManager.class.getDeclaredMethod(instance_getter_name);
            instanceGetter.setAccessible(true);
            Object instance = instanceGetter.invoke(null);

            valueGetter = PushManager.class.getDeclaredMethod(getter_name, Context.class);
            valueGetter.setAccessible(true);
            // This getter takes a Context, so the application context from GtcProvider is passed.
            // A null result is appended as the text "null" by String.valueOf.
            String value = (String) valueGetter.invoke(instance, GtcProvider.context());
            sb.append(StringDecoder._se_v1("").intern().concat(String.valueOf(value)));
            sb.append(SEPARATOR);
        } catch (Throwable e) {

        }

        try {
            String name = StringDecoder._se_v1("").intern();

            cls = Class.forName(name);
            instanceGetter = cls.getDeclaredMethod(instance_getter_name);
            instanceGetter.setAccessible(true);
            Object instance = instanceGetter.invoke(null);

            // Unlike the other blocks, this getter's name comes from its own decoded string rather
            // than getter_name.
            valueGetter = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
            valueGetter.setAccessible(true);
            String value = (String) valueGetter.invoke(instance);
            sb.append(value);
            sb.append(SEPARATOR);
        } catch (Throwable e) {

        }

        try {

            String name = StringDecoder._se_v1("").intern();
            cls = Class.forName(name);
            instanceGetter = cls.getDeclaredMethod(instance_getter_name);
            instanceGetter.setAccessible(true);
            Object instance = instanceGetter.invoke(null);
            valueGetter = cls.getDeclaredMethod(getter_name);
            valueGetter.setAccessible(true);
            String value = (String) valueGetter.invoke(instance);
            sb.append(value);
            sb.append(SEPARATOR);

        } catch (Throwable e) {

        }

        try {

            String name = StringDecoder._se_v1("").intern();
            cls = Class.forName(name);
            instanceGetter = cls.getDeclaredMethod(instance_getter_name);
            instanceGetter.setAccessible(true);
            Object instance = instanceGetter.invoke(null);
            valueGetter = cls.getDeclaredMethod(getter_name);
            valueGetter.setAccessible(true);
            String value = (String) valueGetter.invoke(instance);
            sb.append(value);
            sb.append(SEPARATOR);

        } catch (Throwable e) {

        }


        try {

            String name = StringDecoder._se_v1("").intern();
            cls = Class.forName(name);
            instanceGetter = cls.getDeclaredMethod(instance_getter_name);
            instanceGetter.setAccessible(true);
            Object instance = instanceGetter.invoke(null);
            valueGetter = cls.getDeclaredMethod(getter_name);
            valueGetter.setAccessible(true);
            String value = (String) valueGetter.invoke(instance);
            sb.append(value);
            sb.append(SEPARATOR);

        } catch (Throwable e) {

        }


        try {

            // Here the getter is static, so no instance lookup is done and invoke gets a null
            // receiver.
            String name = StringDecoder._se_v1("").intern();
            Class<?> staticGetterClass = Class.forName(name);
            Method staticGetter = staticGetterClass.getDeclaredMethod(getter_name);
            staticGetter.setAccessible(true);
            String value = (String) staticGetter.invoke(null);
            sb.append(value);
            sb.append(SEPARATOR);

        } catch (Throwable e) {

        }


        String str = sb.toString();
        // Each successful block leaves a trailing separator, and this drops the final character.
        // With a one-character separator S, "pSaS" becomes "pSa".
        return str.endsWith(SEPARATOR) ? str.substring(0, str.length() - 1) : str;
    }

    @Override
    public final void run() {

        String CONF_TIME_INTERVAL_DEVICE = StringDecoder._se_v1("").intern();

        String DEVICE_ENABLED = StringDecoder._se_v1("").intern();

        // A null or empty map leaves both settings as they were from earlier runs or defaults.
        Map<String, String> map = RequestHelper.requestServer(null);
        if (map != null && map.size() > 0) {

            try {
                if (map.containsKey(DEVICE_ENABLED)) {
                    // parseBoolean never throws. Any value other than "true", ignoring case,
                    // disables the task.
                    enabled = Boolean.parseBoolean(map.get(DEVICE_ENABLED));
                }
            } catch (Exception e) {
                AppLog.warn(e);
            }

            try {
                if (map.containsKey(CONF_TIME_INTERVAL_DEVICE)) {
                    // The value is seconds, so "3600" becomes 3,600,000 ms. A non-numeric value
                    // throws NumberFormatException, which is logged and keeps the previous
                    // interval.
                    intervalMillis = Long.parseLong(map.get(CONF_TIME_INTERVAL_DEVICE)) * 1000;
                }

            } catch (Exception e) {
                AppLog.warn(e);
            }


        }

        if (!enabled) {
            AppLog.warnMessage(StringDecoder._se_v1("").intern());
            return;
        }


        // A fixed locale keeps the formatted date independent of the device's language settings.
        Locale locale = Locale.CHINA;

        String DATA_FORMAT_TYPE1 = StringDecoder._se_v1("").intern();

        SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT_TYPE1, locale);

        Context context = GtcProvider.context();
        String pkgName = context.getPackageName();

        // Empty defaults keep every field present in the record when the package lookup fails.
        String versionName = "";
        String versionCode = "";
        try {
            PackageManager packageManager = GtcProvider.context().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Throwable t) {
            AppLog.warn(t);
        }

        // Each piece goes through TaskScheduler.sanitize, which turns null into an empty string
        // and replaces one target substring.
        String date = TaskScheduler.sanitize(sdf.format(new Date()));

        String FIELD_SEPARATOR = StringDecoder._se_v1("").intern();

        String infoCollected = collectDeviceInfo();

        // Date, client id, app id, package name, version name and version code are joined with
        // FIELD_SEPARATOR. A different decoded delimiter then precedes the collected device
        // values.
        info = date + FIELD_SEPARATOR
                + TaskScheduler.sanitize(SdkConfig.clientId) + FIELD_SEPARATOR
                + TaskScheduler.sanitize(SdkConfig.appId) + FIELD_SEPARATOR
                + TaskScheduler.sanitize(GtcProvider.context().getPackageName()) + FIELD_SEPARATOR
                + TaskScheduler.sanitize(versionName)
                + FIELD_SEPARATOR + TaskScheduler.sanitize(versionCode)
                + StringDecoder._se_v1("").intern() + TaskScheduler.sanitize(infoCollected);

        try {

            long reportTime = System.currentTimeMillis();

            long prevReportTime = com.getui.gtc.db.manager.DbManager.getInstance().dataStore.lastDeviceReportTime;
            // With the 12-hour default, a run 5 hours after the last stored report returns without
            // sending. A clock moved backwards gives a negative difference and also skips.
            if (reportTime - prevReportTime < intervalMillis) {
                return;
            }

            ReportSender.sendReport(info, 302);

            com.getui.gtc.db.DataStore dataStore = com.getui.gtc.db.manager.DbManager.getInstance().dataStore;
            // The in-memory time changes only if the persistent write succeeds. A failed write
            // keeps the old time, so the next run sends again.
            if (dataStore.updateLong(15, reportTime)) {
                dataStore.lastDeviceReportTime = reportTime;
            }

        } catch (Exception e) {
            // Any exception from the store or the sender is logged with a prefix and swallowed.
            // Because no new time is stored, the report is retried on the next run.
            String err = StringDecoder._se_v1("").intern() + e.toString();
            AppLog.errorMessage(err);
        }

    }

}
