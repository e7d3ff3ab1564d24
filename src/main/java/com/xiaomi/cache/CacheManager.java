package com.xiaomi.cache;

import com.xiaomi.stats.model.BaseRecord;

import java.util.HashMap;

// Keeps counter records in memory, writes them to files and uploads the files.
public interface CacheManager {
    void setCache(HashMap<String, HashMap<String, BaseRecord>> records);

    void addRecord(BaseRecord record);

    void writeCacheToFiles();

    void flushCachedFiles();
}
