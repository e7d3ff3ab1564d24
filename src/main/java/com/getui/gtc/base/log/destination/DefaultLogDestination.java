/*
 * Writes each line to logcat, using the given type as the priority; it is the fallback that
 * LogDestinations.wrap uses.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * 输出到 logcat
 */
public final class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int type, String tag, String content) {
        Log.println(type, tag, content);
    }
}
