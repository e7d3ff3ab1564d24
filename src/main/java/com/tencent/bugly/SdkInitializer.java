/*
 * Sets up the crash-reporting SDK once per process. initialize reads the app id from AppInfo
 * metadata and hands it to initSdk. initSdk marks the SDK initialized, builds the shared
 * singletons (config, local store, report init, strategy manager, module checker) from the
 * application context, and applies any BuglyStrategy overrides to AppInfo. It then starts each
 * registered module that the checker enables. Modules must be added through registerModule before
 * initSdk runs, because the list is read there and also handed to LocalStore and StrategyManager;
 * the synchronized static methods all lock on the class.
 */
package com.tencent.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H73bbfddb;

import com.tencent.bugly.crashreport.biz.BizManager;
import com.tencent.bugly.crashreport.common.info.AppInfo;
import com.tencent.bugly.crashreport.common.strategy.StrategyManager;
import com.tencent.bugly.proguard.BuglyConfig;
import com.tencent.bugly.proguard.BuglyLog;
import com.tencent.bugly.proguard.ContextUtil;
import com.tencent.bugly.proguard.LocalStore;
import com.tencent.bugly.proguard.ModuleChecker;
import com.tencent.bugly.proguard.ReportInit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 初始化入口类
 */
public class SdkInitializer {
    /**
     * Assigned in initSdk before applyStrategy runs, since applyStrategy reads and writes the
     * channel through it under key 556.
     */
    private static LocalStore storage;

    /**
     * 是否是debug模式.
     */
    public static boolean debugMode = false;

    /**
     * SDK是否生效
     */
    public static boolean enabled = true;

    /**
     * Once set, it is never cleared, so every later initialize or initSdk call returns at its
     * first check.
     */
    private static boolean initialized = false;

    /**
     * Same list instance is given to LocalStore and StrategyManager and walked by initSdk;
     * registerModule keeps it free of duplicates.
     */
    public static List<BuglyModule> modules = new ArrayList<BuglyModule>();

    /**
     * Init Bugly SDK
     * @param context Application Context.
     */
    public static synchronized void initialize(Context context) {
        // A null strategy means no AppInfo overrides and a report delay of 0 in initSdk.
        initialize(context, null);
    }

    /**
     * Init Bugly SDK
     * @param context
     * @param buglyStrategy
     */
    public static synchronized void initialize(Context context, BuglyStrategy buglyStrategy) {
        // A repeated call is rejected before the context is even looked at, so a second call with
        // a null context only hits the first warning.
        if (initialized) {
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            return;
        } else if (context == null) {
            Log.w(BuglyLog.tag, H73bbfddb._se_v1("")
                    .intern());
            return;
        }

        // Blacklist is checked here with the caller's context; initSdk checks again with the
        // application context after building its singletons.
        AppInfo app = AppInfo.getInstance(context);
        if (isBlacklisted(app)) {
            enabled = false;
            return;
        }

        // Returning here leaves initialized false, so a later call can still succeed once the
        // metadata provides an id.
        String strategyBuglyAppID = app.getMetaDataAppId();
        if (strategyBuglyAppID == null) {
            Log.e(BuglyLog.tag, H73bbfddb._se_v1("")
                    .intern());
            return;
        }
        initSdk(context, strategyBuglyAppID, app.isDebug, buglyStrategy);
    }

    /**
     * Init Bugly's SDK with given strategyBuglyAppID.
     * @param context The Context.
     * @param strategyBuglyAppID The bugly's appid
     */
    public static synchronized void initSdk(Context context, String strategyBuglyAppID, boolean isDebug, BuglyStrategy buglyStrategy) {
        if (initialized) {
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            return;
        }

        if (context == null) {
            Log.w(BuglyLog.tag, H73bbfddb._se_v1("")
                    .intern());
            return;
        }

        if (strategyBuglyAppID == null) {
            Log.e(BuglyLog.tag, H73bbfddb._se_v1("")
                    .intern());
            return;
        }
        // Set only after all three guards pass, and before any setup, so a run that later stops at
        // the blacklist check still counts as done.
        initialized = true;

        // debugMode also makes applyStrategy print swallowed channel exceptions;
        // BuglyLog.debugEnabled switches on debug logging.
        if (isDebug) { // 开启日志提示
            debugMode = true;
            BuglyLog.debugEnabled = true;
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.error(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.warn(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.error(H73bbfddb._se_v1("")
                    .intern());
            BuglyLog.debug(H73bbfddb._se_v1("")
                    .intern());
        }

        // 打印基本参数
        BuglyLog.info(H73bbfddb._se_v1("")
                .intern());
        BuglyLog.debug(H73bbfddb._se_v1("")
                .intern());
        BuglyLog.info(H73bbfddb._se_v1("")
                .intern(), H73bbfddb._se_v1("")
                .intern());
        // 获取应用上下文
        Context appContext = ContextUtil.getApplicationContext(context);
        // Every singleton below receives the context from ContextUtil, not the one passed in.
        AppInfo appInfo = AppInfo.getInstance(appContext);
        appInfo.loadAppVersion();
        BuglyConfig.init(appContext);
        storage = LocalStore.getInstance(appContext, modules);

        ReportInit.init(appContext);
        StrategyManager strategyManager = StrategyManager.getInstance(appContext, modules);

        ModuleChecker moduleChecker = ModuleChecker.getInstance(appContext);

        // A blacklisted app stops here with enabled false and initialized true: no modules start,
        // no launch is recorded, and no strategy query is scheduled.
        if (isBlacklisted(appInfo)) {
            enabled = false;
            return;
        }

        appInfo.setAppId(strategyBuglyAppID);
        BuglyLog.info(H73bbfddb._se_v1("")
                .intern(), strategyBuglyAppID);

        // Runs after setAppId and before the module loop, so modules start with the overridden
        // version, channel, package name and device id already in AppInfo.
        applyStrategy(buglyStrategy, appInfo);

        // Each module is guarded separately, so one that throws does not stop the rest; when
        // logThrowable returns false the stack trace is printed instead.
        for (int i = 0; i < modules.size(); ++i) {
            try {
                if(moduleChecker.isEnabled(modules.get(i).id))
                    modules.get(i).init(appContext, isDebug, buglyStrategy);
            } catch (Throwable e) {
                if (!BuglyLog.logThrowable(e)) {
                    e.printStackTrace();
                }
            }
        }

        BizManager.recordLaunch(appContext, buglyStrategy);

        // For example, a strategy returning 5000 passes 5000 to scheduleQuery; with no strategy
        // the query is scheduled with 0.
        long initDelay = buglyStrategy != null ? buglyStrategy.getAppReportDelay() : 0;

        strategyManager.scheduleQuery(initDelay);

        BuglyLog.debug(H73bbfddb._se_v1("")
                .intern());
    }

    /**
     * Every string override is cut to its first 100 characters with a warning; a 130-character
     * version keeps characters 0–99. Version and package name are skipped when null or empty,
     * while device id is skipped only when null.
     */
    private static void applyStrategy(BuglyStrategy buglyStrategy,
                                      AppInfo appInfo) {
        if (buglyStrategy == null) {
            return;
        }
        String appVersion = buglyStrategy.getAppVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.length() > 100) {
                String tmp = appVersion.substring(0, 100);
                BuglyLog.warn(H73bbfddb._se_v1("")
                        .intern(), appVersion, 100, tmp);
                appVersion = tmp;
            }

            appInfo.appVersion = appVersion;
            BuglyLog.info(H73bbfddb._se_v1("")
                    .intern(), buglyStrategy.getAppVersion());
        }

        // 渠道替换
        try {
            // With the replace flag, a non-empty channel is stored under key 556 and used;
            // otherwise the channel stored earlier under that key is read back. Any exception here
            // is swallowed, so the package, device and flag overrides below still apply.
            if (buglyStrategy.isReplaceOldChannel()) {
                // 如果开发者传了渠道则使用并替换原来的渠道
                String appChannel = buglyStrategy.getAppChannel();
                if (!TextUtils.isEmpty(appChannel)) {
                    if (appChannel.length() > 100) {
                        String tmp = appChannel.substring(0, 100);
                        BuglyLog.warn(H73bbfddb._se_v1("")
                                .intern(), appChannel, 100, tmp);
                        appChannel = tmp;
                    }

                    storage.put(556, H73bbfddb._se_v1("")
                            .intern(), appChannel.getBytes(), null, false);
                    appInfo.appChannel = appChannel;
                }
            } else {
                // 从本地存储中取渠道
                Map<String, byte[]> mapChannel = storage.getAll(556, null, true);
                if (mapChannel != null) {
                    byte[] bytes = mapChannel.get(H73bbfddb._se_v1("")
                            .intern());
                    if (bytes != null) {
                        // Decodes with the default charset, matching getBytes() when the channel
                        // was stored.
                        appInfo.appChannel = new String(bytes);
                    }
                }
            }
            BuglyLog.info(H73bbfddb._se_v1("")
                    .intern(), appInfo.appChannel);

        } catch (Exception e) {
            if (debugMode) {
                e.printStackTrace();
            }
        }

        // 包名
        String packageName = buglyStrategy.getAppPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.length() > 100) {
                String tmp = packageName.substring(0, 100);
                BuglyLog.warn(H73bbfddb._se_v1("")
                        .intern(), packageName, 100, tmp);
                packageName = tmp;
            }
            appInfo.packageName = packageName;
            BuglyLog.info(H73bbfddb._se_v1("")
                    .intern(), buglyStrategy.getAppPackageName());
        }

        // 设备ID
        String deviceID = buglyStrategy.getDeviceID();
        if (deviceID != null) {
            if (deviceID.length() > 100) {
                String tmp = deviceID.substring(0, 100);
                BuglyLog.warn(H73bbfddb._se_v1("")
                        .intern(), deviceID, 100, tmp);
                deviceID = tmp;
            }

            appInfo.setDeviceId(deviceID);
            BuglyLog.info(H73bbfddb._se_v1("")
                    .intern(), deviceID);
        }
        // Both flags are copied whenever a strategy is given, even if every string override above
        // was skipped.
        appInfo.uploadProcess = buglyStrategy.isUploadProcess();
        BuglyConfig.logUploadEnabled = buglyStrategy.isBuglyLogUpload();
    }

    /**
     * Duplicates are detected with contains, so equals decides them; a module registered after
     * initSdk has run is not started by it.
     */
    public static synchronized void registerModule(BuglyModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * False when the blacklist is null; otherwise true only if it holds the one fixed entry.
     */
    private static boolean isBlacklisted(AppInfo app) {
        return app.blacklist != null && app.blacklist.contains(H73bbfddb._se_v1("")
                .intern());
    }
}
