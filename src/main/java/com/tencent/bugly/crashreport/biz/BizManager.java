package com.tencent.bugly.crashreport.biz;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

// Notes the app's launch for the session report.
public final class BizManager {
    public static long launchTime;

    public static void recordLaunch(Context context, BuglyStrategy strategy) {
        launchTime = System.currentTimeMillis();
    }
}
