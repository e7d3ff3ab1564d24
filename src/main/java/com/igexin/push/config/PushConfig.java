package com.igexin.push.config;

/**
 * Settings of the push SDK. Defaults here; the server config (ConfigParser) and the app's commands change them.
 */
public final class PushConfig {
    public static final String LOG_TAG = "";
    // polling period of PollingTimerTask
    public static final long DEFAULT_INTERVAL = 3600000L;

    // size limits: packets at or above largePacketLength are flagged large; HTTP bodies above httpMaxBodyKb are not sent
    public static int largePacketLength = 1024;
    public static int httpMaxBodyKb = 100;
    // seconds a queued send may wait for the connection (0: 10 s)
    public static int connectTimeout = 10;

    // quiet hours: from quietStartHour for quietDurationHours (0: none)
    public static int quietStartHour = 0;
    public static int quietDurationHours = 0;
    // after this time connecting is not allowed (server switch)
    public static long deadlineMillis = Long.MAX_VALUE;

    // filter lists sent by the server, "" = none
    public static String excludedKeywords = "";
    public static String excludedPrefixes = "";
    public static String blockedPackages = "";
    public static String blockedProperties = "";
    public static String brandList = "";
    public static String brandRules = "";
    public static String sdkRules = "";
    // source of the installed package list when the first one is empty
    public static int packageListMode = 0;
    public static boolean recordEnabled = true;

    // app commands the server allows
    public static boolean messageReportAllowed = true;
    public static boolean linkFeedbackAllowed = true;
    public static boolean silentTimeAllowed = true;
    public static boolean reportIntervalAllowed = true;
    public static boolean customMessageAllowed = true;
    public static boolean heartbeatIntervalAllowed = true;
    public static boolean arrivalFeedbackAllowed = true;

    public static int reportInterval = 0;
    public static int heartbeatInterval = 0;
    public static int wakeInterval = 0;
    // stored reports are resent up to this many times
    public static int maxRetryCount = 3;
}
