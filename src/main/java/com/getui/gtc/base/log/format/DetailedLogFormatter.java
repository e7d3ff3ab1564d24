/*
 * Builds one detailed text line per log call and hands it to a wrapped destination. The line holds
 * a header with timestamp, process id, process name and priority label. It then holds the tag
 * joined with the calling class and method, and finally the body from formatMessage. The process
 * name is looked up once in the constructor and reused for every line. Caller locations are read
 * from fixed depths of the current thread's stack.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志格式化处理器（详细）
 */
public final class DetailedLogFormatter implements ILogFormatter {

    private ILogDestination destination;

    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor._se_v1("")
            .intern(), Locale.getDefault());

    private String processName;

    public String defaultTag;

    /**
     * Depth into Thread.getStackTrace() used to pick the reported caller frame; a depth past the
     * array's end makes both location helpers return an empty string.
     */
    public int stackIndex;

    /**
     * context must be non-null, because getApplicationContext() is called on it outside any try
     * block.
     */
    public DetailedLogFormatter(Context context, ILogDestination destination) {
        defaultTag = "";
        processName = "";
        stackIndex = 8;
        this.destination = com.getui.gtc.base.log.util.LogDestinations.wrap(destination);
        processName = getProcessName(context.getApplicationContext());
    }

    @Override
    public final void log(final int priority, final String tag, final String msg, final Throwable tr) {
        // Priorities 1 to 5 each get their own label, and any other value, such as 0 or 7, falls
        // through to the last label.
        StringBuilder stringBuilder = new StringBuilder()
                .append(dateFormat.format(new Date()))
                .append(StringDecryptor._se_v1("")
                .intern()).append(Process.myPid()).append(StringDecryptor._se_v1("")
                        .intern())
                .append(processName).append(StringDecryptor._se_v1("")
                        .intern())
                .append(priority == 1 ?
                        StringDecryptor._se_v1("")
                                .intern() :
                        priority == 2 ?
                                StringDecryptor._se_v1("")
                                        .intern() :
                                priority == 3 ?
                                        StringDecryptor._se_v1("")
                                                .intern() :
                                        priority == 4 ?
                                                StringDecryptor._se_v1("")
                                                        .intern() :
                                                priority == 5 ?
                                                        StringDecryptor._se_v1("")
                                                                .intern() :
                                                        StringDecryptor._se_v1("")
                                                                .intern())
                .append(StringDecryptor._se_v1("")
                .intern());

        String methodLocation = buildMethodLocation();
        // A null or empty tag falls back to defaultTag; if that is empty too, only the method
        // location is kept.
        String t = TextUtils.isEmpty(tag) ? defaultTag : tag;
        String tm = !TextUtils.isEmpty(t) ? t + StringDecryptor._se_v1("")
                .intern() + methodLocation : methodLocation;
        stringBuilder.append(tm).append(StringDecryptor._se_v1("")
                .intern()).append(formatMessage(msg, tr));

        String logStr = stringBuilder.toString();

        // The terminating string is added only when absent, so a message already ending with it is
        // not terminated twice.
        if (!logStr.endsWith(StringDecryptor._se_v1("")
                .intern())) {
            logStr += StringDecryptor._se_v1("")
                    .intern();
        }

        // The destination receives the caller's original tag, not the combined tag written into
        // the line.
        destination.log(priority, tag, logStr);
    }

    private String formatMessage(String msg, Throwable tr) {
        // With both a message and a throwable, the stack trace follows the message after a
        // separator; with only a throwable, the trace becomes the whole message.
        if (tr != null && msg != null) {
            msg += StringDecryptor._se_v1("")
                    .intern() + throwableToString(tr);
        }

        if (tr != null && msg == null) {
            msg = throwableToString(tr);
        }

        // Only a null or empty result gets the placeholder, so trim() below never sees null.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("")
                    .intern();
        }

        String message = msg.trim();
        // Trimmed text that starts and ends with the object delimiters is re-rendered by
        // JSONObject with an indent of 2; a parse failure leaves the text unchanged.
        if (message.startsWith(StringDecryptor._se_v1("")
                .intern()) && message.endsWith(StringDecryptor._se_v1("")
                .intern())) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                message = jsonObject.toString(2);
            } catch (Throwable e) {

            }
        }

        // This check runs on the output of the object step, giving array-shaped text the same
        // two-space re-rendering.
        if (message.startsWith(StringDecryptor._se_v1("")
                .intern()) && message.endsWith(StringDecryptor._se_v1("")
                .intern())) {
            try {
                JSONArray jsonArray = new JSONArray(message);
                message = jsonArray.toString(2);
            } catch (Throwable e) {

            }
        }

        // This runs one call deeper than buildMethodLocation, inside formatMessage, so the same
        // stackIndex reaches one frame less far up the caller chain.
        String lineLocation = buildLineLocation();

        // The location is appended only when there is no throwable; otherwise the message ends
        // with the stack trace.
        return tr == null ? message + StringDecryptor._se_v1("")
                .intern() + lineLocation : message;
    }

    /**
     * The preset default is kept when no process matches this pid or when the lookup throws, for
     * example because getRunningAppProcesses() returned null.
     */
    private static String getProcessName(Context context) {
        String processName = StringDecryptor._se_v1("")
                .intern();
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringDecryptor._se_v1("")
                    .intern());
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Throwable ignored) {

        }
        return processName;
    }

    private static String throwableToString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        for (Throwable t = tr; t != null; t = t.getCause()) {
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        PrintWriter printWriter = new PrintWriter(outputStream, false);
        tr.printStackTrace(printWriter);
        // The PrintWriter has no auto-flush, so this flush moves the trace into the byte buffer
        // before it is read.
        printWriter.flush();
        return outputStream.toString();
    }

    private String buildMethodLocation() {
        try {
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackIndex];
            // Keeps the class name after the last separator; if the separator is absent,
            // lastIndexOf gives -1 and substring(0) keeps the whole name.
            return String.format(StringDecryptor._se_v1("")
                    .intern(), traceElement.getClassName().substring(traceElement.getClassName().lastIndexOf(StringDecryptor._se_v1("")
                    .intern()) + 1), traceElement.getMethodName());
        } catch (Throwable ignored) {
            return "";
        }
    }

    private String buildLineLocation() {
        try {
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackIndex];
            return String.format(StringDecryptor._se_v1("")
                    .intern(), traceElement.getClassName().substring(traceElement.getClassName().lastIndexOf(StringDecryptor._se_v1("")
                    .intern()) + 1) + StringDecryptor._se_v1("")
                    .intern(), traceElement.getLineNumber());
        } catch (Throwable ignored) {
            return "";
        }
    }
}
