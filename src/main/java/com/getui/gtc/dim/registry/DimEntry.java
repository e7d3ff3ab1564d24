/*
 * Holds a value loaded from DimTable with its saved time, which DimManager compares against
 * storageCacheValidTime.
 */
package com.getui.gtc.dim.registry;

/**
 * 缓存的一个值及其保存时间
 */
public final class DimEntry {
    public final Object value;
    public final long time;

    public DimEntry(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
