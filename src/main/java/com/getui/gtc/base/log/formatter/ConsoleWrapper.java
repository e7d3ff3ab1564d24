/*
 * Null-coalescing helper that returns the given formatter, or else creates a new
 * SimpleLogFormatter on every call.
 */
package com.getui.gtc.base.log.formatter;

import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

public final class ConsoleWrapper {

    /**
     * 未给出整理方式时用输出到 logcat 的 SimpleLogFormatter
     */
    public static ILogFormatter wrap(ILogFormatter formatter) {
        return formatter != null ? formatter : new SimpleLogFormatter();
    }
}
