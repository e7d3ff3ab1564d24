package com.tencent.bugly;

// The app's settings for the crash SDK, handed to SdkInitializer.
public class BuglyStrategy {
    private long appReportDelay;
    private String appVersion;
    private boolean replaceOldChannel = true;
    private String appChannel;
    private String appPackageName;
    private String deviceID;
    private boolean uploadProcess = true;
    private boolean buglyLogUpload = true;

    public long getAppReportDelay() { return appReportDelay; }
    public BuglyStrategy setAppReportDelay(long delay) { this.appReportDelay = delay; return this; }
    public String getAppVersion() { return appVersion; }
    public BuglyStrategy setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }
    public boolean isReplaceOldChannel() { return replaceOldChannel; }
    public BuglyStrategy setReplaceOldChannel(boolean replace) { this.replaceOldChannel = replace; return this; }
    public String getAppChannel() { return appChannel; }
    public BuglyStrategy setAppChannel(String appChannel) { this.appChannel = appChannel; return this; }
    public String getAppPackageName() { return appPackageName; }
    public BuglyStrategy setAppPackageName(String name) { this.appPackageName = name; return this; }
    public String getDeviceID() { return deviceID; }
    public BuglyStrategy setDeviceID(String deviceID) { this.deviceID = deviceID; return this; }
    public boolean isUploadProcess() { return uploadProcess; }
    public BuglyStrategy setUploadProcess(boolean upload) { this.uploadProcess = upload; return this; }
    public boolean isBuglyLogUpload() { return buglyLogUpload; }
    public BuglyStrategy setBuglyLogUpload(boolean upload) { this.buglyLogUpload = upload; return this; }
}
