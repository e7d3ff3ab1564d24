/*
 * Keeps one static, process-wide map from string keys to entries that each record a start time and
 * a validity window. get and put only read and write the map and log its size. Nothing here
 * removes entries, so expired ones stay until the same key is overwritten, and callers must check
 * isValid themselves.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {
    /**
     * ConcurrentHashMap allows concurrent access from several threads but rejects null keys and
     * values.
     */
    private static Map<String, Entry> entries = new ConcurrentHashMap<>(16);

    /**
     *get entry from cache
     */
    public static Entry get(String key) {
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + entries.size());
        Entry ent = entries.get(key);
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + entries.size());
        return ent;
    }

    /**
     *put entry into cache
     */
    public static void put(String key, Entry ent) {
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + entries.size());
        entries.put(key, ent);
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + entries.size());
    }

    public static class Entry {
        /**
         * Expired after the specified validityMillis
         */
        private long validityMillis;

        private long timestamp;

        /**
         * date must come from SystemClock.elapsedRealtime, because isValid measures elapsed time
         * against that clock.
         */
        public Entry(long valId, long date) {
            this.validityMillis = valId;
            this.timestamp = date;
        }

        public boolean isValid() {
            long consumeTime = SystemClock.elapsedRealtime() - this.timestamp;
            // The limit is inclusive: with timestamp 10000 and validity 5000, the entry is valid
            // at 15000 and invalid at 15001.
            return consumeTime <= this.validityMillis;
        }
    }
}
