/*
 * Pairs a level and tag filter with the call that writes an accepted entry.
 */
package com.getui.gtc.base.log;

/**
 * 决定日志是否输出
 */
public interface ILogController {
    boolean isLoggable(int level, String tag);

    void log(int type, String tag, String content, Throwable tr);
}
