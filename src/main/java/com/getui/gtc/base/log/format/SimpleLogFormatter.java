/*
 * Turns a log call into a tag and a message for the wrapped destination, with no timestamp or
 * process header. log joins the caller's tag, or defaultTag when that is empty, with the calling
 * class and method, and passes the result as the destination tag. formatMessage merges any
 * throwable's stack trace and re-renders JSON-shaped text. When there is no throwable, it also
 * appends a class and line location. Caller locations come from a fixed depth of the current
 * thread's stack.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志格式化处理器（简单）
 */
public final class SimpleLogFormatter implements ILogFormatter {

    private ILogDestination destination;

    public String defaultTag;

    /**
     * buildLineLocation runs through formatMessage, one frame deeper than buildMethodLocation, so
     * the same value reaches different frames; an out-of-range value yields empty locations.
     */
    public int stackIndex;

    /**
     * With no argument, output goes to a DefaultLogDestination.
     */
    public SimpleLogFormatter() {
        this(new com.getui.gtc.base.log.destination.DefaultLogDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        defaultTag = "";
        stackIndex = 8;
        this.destination = com.getui.gtc.base.log.util.LogDestinations.wrap(destination);
    }

    @Override
    public final void log(final int priority, final String tag, final String msg, final Throwable tr) {
        String methodLocation = buildMethodLocation();
        String t = TextUtils.isEmpty(tag) ? defaultTag : tag;
        String tm = !TextUtils.isEmpty(t) ? t + StringDecryptor._se_v1("")
                .intern() + methodLocation : methodLocation;

        String info = formatMessage(msg, tr);

        // The combined tag, not the caller's tag, is what the destination receives.
        destination.log(priority, tm, info);
    }

    private String formatMessage(String msg, Throwable tr) {
        if (tr != null && msg != null) {
            msg += StringDecryptor._se_v1("")
                    .intern() + throwableToString(tr);
        }

        if (tr != null && msg == null) {
            msg = throwableToString(tr);
        }

        // The throwable is merged first, so only a null or empty message with no throwable gets
        // the placeholder.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("")
                    .intern();
        }

        String message = msg.trim();
        if (message.startsWith(StringDecryptor._se_v1("")
                .intern()) && message.endsWith(StringDecryptor._se_v1("")
                .intern())) {
            // A parse failure in either JSON step silently keeps the text as it was.
            try {
                JSONObject jsonObject = new JSONObject(message);
                message = jsonObject.toString(2);
            } catch (Throwable e) {

            }
        }

        if (message.startsWith(StringDecryptor._se_v1("")
                .intern()) && message.endsWith(StringDecryptor._se_v1("")
                .intern())) {
            try {
                JSONArray jsonArray = new JSONArray(message);
                message = jsonArray.toString(2);
            } catch (Throwable e) {

            }
        }

        String lineLocation = buildLineLocation();

        return tr == null ? message + StringDecryptor._se_v1("")
                .intern() + lineLocation : message;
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
        // Without this flush, the non-auto-flushing PrintWriter could still hold part of the trace
        // when the buffer is read.
        printWriter.flush();
        return outputStream.toString();
    }

    private String buildMethodLocation() {
        try {
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackIndex];
            // If the separator is absent, lastIndexOf gives -1 and substring(0) keeps the full
            // class name.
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
