/*
 * Logger with two independent paths. The short methods d, w and e go to logcat under the global
 * tag while logcatEnable is true. filelog goes through a ConfigLogController, but only after
 * setFileEnableProperty has created one. The file objects exist only when a non-null context was
 * given, so with a null context every file setter is ignored and filelog does nothing.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.console.ConfigLogController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;

import java.io.File;

/**
 * 日志：logcat 与本地文件（配置文件里 fileEnableProperty 为 true 时经 DetailedLogFormatter 写入 FileLogDestination）
 */
public class Logger {
    private final Context context;
    private String globalTag = "";
    private boolean logcatEnable = true;
    private FileLogDestination fileDestination;
    private DetailedLogFormatter fileFormatter;
    private ConfigLogController fileController;

    public Logger(Context context) {
        this.context = context;
        if (context != null) {
            fileDestination = new FileLogDestination(context);
            fileFormatter = new DetailedLogFormatter(context, fileDestination);
        }
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
    }

    public void setFileEnableProperty(String property) {
        if (fileFormatter != null) {
            // Each call builds a new controller, so the most recent property is the one in effect.
            fileController = new ConfigLogController(context, fileFormatter);
            fileController.loadConfig(property);
        }
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        if (fileDestination != null) {
            // Appends to the current name and rebuilds the file in the same directory; suffixes
            // accumulate, e.g. "_a" and then "_b" leave the name ending in "_a_b".
            fileDestination.fileName += suffix;
            fileDestination.file = new File(fileDestination.file.getParentFile(), fileDestination.fileName);
        }
    }

    public void setStackOffset(int offset) {
        if (fileFormatter != null) {
            // Adds to the existing index, so offsets accumulate across calls.
            fileFormatter.stackIndex += offset;
        }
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
            // A null message prints as "null"; a throwable's stack trace follows it on a new line.
            Log.println(priority, globalTag, String.valueOf(msg) + (t == null ? "" : '\n' + Log.getStackTraceString(t)));
        }
    }

    /**
     * 配置允许时写入本地日志文件
     */
    public void filelog(int level, String tag, String msg, Throwable t) {
        if (fileController != null && fileController.isLoggable(level, tag)) {
            fileController.log(level, tag == null ? globalTag : tag, msg, t);
        }
    }
}
