/*
 * Forms one link in a chain of LogSink objects: each message goes to Android's system log under a
 * fixed prefix plus the category, then passes unchanged to the next sink, while init is only
 * forwarded.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public class LogPrinter implements LogSink {
    public LogSink next;

    @Override
    public void init(Context context, String path) {
        if (next != null) {
            next.init(context, path);
        }
    }

    @Override
    public void println(String reference, int level, String category, String msg) {
        Log.println(level, StringDecryptor._se_v1("").intern() + category, msg);
        if (next != null) {
            next.println(reference, level, category, msg);
        }
    }

}
