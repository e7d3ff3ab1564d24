/*
 * An enum singleton whose get returns the JVM's current default TimeZone.
 */
package com.getui.gtc.util.time;

import java.util.TimeZone;

public enum TimeZoneUtils {
    INSTANCE;

    public TimeZone get() {
        return TimeZone.getDefault();
    }
}
