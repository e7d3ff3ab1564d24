/*
 * Logging contract: a log directory, a debug switch, tagged calls for each level, a separate
 * logError call, and flush with an async flag.
 */
package com.meizu.cloud.pushsdk.support;

public interface LogSink {

    void setLogDirectory(String logDirectoryPath);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean debugEnabled);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void logError(String tag, String message);

    void flush(boolean async);
}
