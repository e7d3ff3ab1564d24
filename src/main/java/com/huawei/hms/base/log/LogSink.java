package com.huawei.hms.base.log;

import android.content.Context;

/**
 * Destination of formatted log lines.
 */
public interface LogSink {
    void init(Context context, String path);

    void println(String reference, int level, String category, String msg);
}
