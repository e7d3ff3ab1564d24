/*
 * A per-tag logger that filters by a minimum level, builds a LogRecord with a header and body, and
 * prints it through one LogSink shared by all instances. Until init runs, tag is null and level is
 * INFO.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public class TaggedLogger {
    /**
     * Static, so every TaggedLogger writes to the same LogPrinter, and each init call
     * re-initialises it.
     */
    public static final LogSink sink = new LogPrinter();
    public String tag;
    public int level = Log.INFO;

    public final LogRecord buildRecord(int level, String category, String format, Throwable tr) {
        // 8 is the stack depth of the original caller
        LogRecord record = new LogRecord(8, tag, level, category);
        record.append(format);
        record.appendThrowable(tr);
        return record;
    }

    public void log(int level, String category, String format) {
        if (isLoggable(level)) {
            LogRecord record = buildRecord(level, category, format, null);
            // Header and body are joined with no separator, unlike logInfo.
            sink.println(record.getHeader() + record.getBody(), level, category, format);
        }
    }
    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        sink.init(context, StringDecryptor._se_v1("").intern());
    }
    /**
     * Skips isLoggable, so INFO lines print even when level is set above INFO; it also puts a
     * newline between header and body.
     */
    public void logInfo(String category, String content) {
        LogRecord record = buildRecord(Log.INFO, category, content, null);
        sink.println(record.getHeader() + "\n" + record.getBody(), Log.INFO, category, content);
    }

    public boolean isLoggable(int level) {
        // Example: with level WARN (5), a DEBUG (3) call is dropped and an ERROR (6) call passes.
        return level >= this.level;
    }

    public void logThrowable(int level, String category, String format, Throwable tr) {
        if (isLoggable(level)) {
            LogRecord record = buildRecord(level, category, format, tr);
            // The sink gets the formatted record plus the raw message with the stack trace
            // appended.
            sink.println(record.getHeader() + record.getBody(), level, category, format + "\n"
                + Log.getStackTraceString(tr));
        }
    }
}
