package com.xiaomi.cache;

import com.xiaomi.stats.model.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

// Keeps event records in memory, writes them to files and uploads the files.
public interface CacheStore {
    void setMessageMap(HashMap<String, ArrayList<BaseRecord>> messageMap);

    void addMessage(BaseRecord record);

    void flushMessages();

    void flushFiles();
}
