package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * 日志：logcat 与本地文件
 */
public class Logger {
    private final Context context;
    private String globalTag = "";
    private String fileEnableProperty;
    private boolean logcatEnable = true;
    private String logFileNameSuffix = "";
    private int stackOffset;

    public Logger(Context context) {
        this.context = context;
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
    }

    public void setFileEnableProperty(String property) {
        fileEnableProperty = property;
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        logFileNameSuffix = suffix;
    }

    public void setStackOffset(int offset) {
        stackOffset = offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable t) {
        log(Log.WARN, null, t);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable t) {
        log(Log.ERROR, null, t);
    }

    public void e(String msg, Throwable t) {
        log(Log.ERROR, msg, t);
    }

    private void log(int priority, String msg, Throwable t) {
        if (logcatEnable) {
            Log.println(priority, globalTag, String.valueOf(msg) + (t == null ? "" : '\n' + Log.getStackTraceString(t)));
        }
    }

    /**
     * 追加一行到 files/log/&lt;suffix&gt;.log
     */
    public void filelog(int level, String tag, String msg, Throwable t) {
        if (context == null) return;
        try {
            File dir = new File(context.getFilesDir(), "log");
            if (!dir.exists()) dir.mkdirs();
            FileWriter writer = new FileWriter(new File(dir, logFileNameSuffix + ".log"), true);
            try {
                writer.write(System.currentTimeMillis() + " " + level + " " + (tag == null ? globalTag : tag) + " "
                        + (msg == null ? "" : msg) + (t == null ? "" : " " + Log.getStackTraceString(t)) + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception ignored) {
        }
    }
}
