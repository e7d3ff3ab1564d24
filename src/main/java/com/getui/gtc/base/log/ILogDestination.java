/*
 * Final sink that receives one formatted line with its type and tag.
 */
package com.getui.gtc.base.log;

/**
 * 日志的去处
 */
public interface ILogDestination {
    void log(int type, String tag, String content);
}
