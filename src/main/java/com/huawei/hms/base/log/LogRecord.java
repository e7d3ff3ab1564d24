/*
 * Holds one log entry: the constructor fixes level, tag and category and at once captures time,
 * thread, process and the calling source location. Callers then append message text and
 * throwables. The record renders as a bracketed header followed by a space and the body. getHeader
 * and getBody give each part alone, and toString joins them.
 */
package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {
    public final StringBuilder message = new StringBuilder();
    /**
     * Index into the array from Thread.getStackTrace that captureCaller uses to pick the frame
     * whose file and line appear in the header.
     */
    public int callerDepth;
    public int level;
    public String category = StringDecryptor._se_v1("").intern();
    public long timeMillis = 0;
    public long threadId = 0;
    public int pid;
    public String fileName;
    public int lineNumber;
    public String tag;

    /**
     * Start a {@code LogRecord} with the specified parameter.
     *
     * @param depth the capture depth of the caller in the stack trace
     * @param tag TAG
     * @param level log level
     * @param category log category
     */
    public LogRecord(int depth, String tag, int level, String category) {
        this.callerDepth = depth;
        this.tag = tag;
        this.level = level;
        // A null category keeps the default set by the field initializer.
        if (category != null) {
            this.category = category;
        }
        // Capture runs in the constructor, so time, thread and location reflect when the record
        // was created, not when it is printed.
        captureCaller();
    }

    /**
     * Maps four android.util.Log priorities to names; any other value, e.g. Log.VERBOSE (2) or
     * Log.ASSERT (7), is printed as its number.
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.INFO:
                return StringDecryptor._se_v1("").intern();
            case Log.DEBUG:
                return StringDecryptor._se_v1("").intern();
            case Log.WARN:
                return StringDecryptor._se_v1("").intern();
            case Log.ERROR:
                return StringDecryptor._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    /**
     * Goes through StringBuilder.append(Object), so a null argument shows as "null"; returning
     * this allows chained appends.
     */
    public <T> LogRecord append(T msg) {
        message.append(msg);
        return this;
    }

    /**
     * Append a throwable to the log.
     *
     * @param tr An exception to log
     * @return The LogRecord with the throwable appended.
     */
    public LogRecord appendThrowable(Throwable tr) {
        // The trace starts on its own line; Log.getStackTraceString gives an empty string for a
        // null throwable.
        append('\n').append(Log.getStackTraceString(tr));
        return this;
    }

    public String getBody() {
        StringBuilder sb = new StringBuilder();
        appendBody(sb);
        return sb.toString();
    }

    public final StringBuilder appendBody(StringBuilder sb) {
        // The leading space separates the body from the header's closing bracket when toString
        // joins them.
        sb.append(' ');
        sb.append(message.toString());
        return sb;
    }

    public final LogRecord captureCaller() {
        timeMillis = System.currentTimeMillis();
        Thread callingThread = Thread.currentThread();
        threadId = callingThread.getId();
        pid = Process.myPid();

        StackTraceElement[] stack = callingThread.getStackTrace();
        // If the stack is shorter than callerDepth, fileName stays null and lineNumber stays 0,
        // which the header prints as "null:0".
        if (stack.length > callerDepth) {
            StackTraceElement caller = stack[callerDepth];
            fileName = caller.getFileName();
            lineNumber = caller.getLineNumber();
        }
        return this;
    }

    public final StringBuilder appendHeader(StringBuilder sb) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe, so
        // threads logging at the same time share no formatter state.
        Locale loc = Locale.getDefault();
        SimpleDateFormat fmt = new SimpleDateFormat(
            StringDecryptor._se_v1("").intern(),
            loc);
        // Layout is [time level/category/tag pid:threadId file:line]; e.g. level 4 prints the INFO
        // name and level 2 prints "2".
        sb.append('[')
          .append(fmt.format(timeMillis))
          .append(' ')
          .append(levelName(level))
          .append('/')
          .append(category)
          .append('/')
          .append(tag)
          .append(' ')
          .append(pid)
          .append(':')
          .append(threadId)
          .append(' ')
          .append(fileName)
          .append(':')
          .append(lineNumber)
          .append(']');
        return sb;
    }

    public String getHeader() {
        StringBuilder sb = new StringBuilder();
        appendHeader(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendHeader(sb);
        appendBody(sb);
        return sb.toString();
    }
}
