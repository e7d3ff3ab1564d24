/*
 * Turns priority, tag, message and throwable into output for a destination.
 */
package com.getui.gtc.base.log;

/**
 * 把一条日志整理成文本交给去处
 */
public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable tr);
}
