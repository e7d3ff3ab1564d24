/*
 * Collects counter records in memory, spills them to numbered files under the app's external files
 * directory, and later uploads those files. setCache must supply the two-level map before
 * addRecord stores anything; the outer key is appId plus eventType, the inner key is
 * CacheFiles.buildKey. writeCacheToFiles writes each group through CacheFiles.writeRecords and
 * then empties the cache. flushCachedFiles moves stored files, reads them back as JSON strings and
 * passes them to sendRecords.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ReportFileHelper;

import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CounterRecord;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatsCache implements CacheManager{
  private HashMap<String, HashMap<String, BaseRecord>> cache;

  public Context context;

  public StatsCache(Context context) {
    this.context = context;
  }

  @Override
  public final void flushCachedFiles() {
    String sourceDir = StringDecryptor._se_v1("").intern();
    String targetDir = StringDecryptor._se_v1("").intern();

    ReportFileHelper.moveFiles(context, sourceDir, targetDir);

    File[] files = ReportFileHelper.listFiles(this.context, targetDir);
    if (files != null && files.length > 0) {
      int i = files.length;

      for (int j = 0; j < i; j++) {
        File file = files[j];
        if (file != null) {
          String path = file.getAbsolutePath();
          List<String> list = CacheFiles.readRecords(path);

          // The file is deleted right after reading and before sendRecords runs, so these records
          // are no longer on disk when they are sent.
          file.delete();
          sendRecords(list);
        }
      }
    }
  }

  @Override
  public final void addRecord(BaseRecord record) {
    if ((record instanceof CounterRecord) && cache != null) {
      CounterRecord counterRecord = (CounterRecord) record;

      String key = String.valueOf(counterRecord.appId) + StringDecryptor._se_v1("").intern() + counterRecord.eventType;
      String recordKey = CacheFiles.buildKey(counterRecord);

      HashMap<String, BaseRecord> recordMap = cache.get(key);

      if (recordMap == null) {
        recordMap = new HashMap<String, BaseRecord>();
      }

      CounterRecord existingRecord = (CounterRecord) recordMap.get(recordKey);

      // merge with the record already cached under the same key
      if (existingRecord != null) {
        counterRecord.count+=existingRecord.count;
        counterRecord.duration+=existingRecord.duration;
      }

      recordMap.put(recordKey, counterRecord);
      // Putting the group back matters when it was freshly created above, since it is not yet in
      // the cache.
      cache.put(key, recordMap);
    }
  }

  @Override
  public final void setCache(HashMap<String, HashMap<String, BaseRecord>> records) {
    cache = records;
  }

  public void sendRecords(List<String> list) {
    ReportFileHelper.uploadRecords(context, list);
  }

  @Override
  public final void writeCacheToFiles() {
    if (cache == null) {
      return;
    }
    if (cache.size() > 0) {
      for (String key : cache.keySet()) {
        HashMap<String, BaseRecord> map = cache.get(key);

        if (map != null && map.size() > 0) {
          BaseRecord records[] = new BaseRecord[map.size()];
          map.values().toArray(records);

          String filePrefix = "";
          int appId = records[0].appId;
          String eventType = records[0].eventType;

          // The prefix comes from the group's first record; a non-positive appId or empty
          // eventType leaves it empty, so candidate names are built from the directory path
          // itself.
          if (appId > 0 && !TextUtils.isEmpty(eventType)) {
            filePrefix = String.valueOf(appId) + StringDecryptor._se_v1("").intern() + eventType;
          }

          String basePath = null;
          File filesDir = context.getExternalFilesDir(StringDecryptor._se_v1("").intern());

          if (filesDir == null) {
            Logger.logWarning(StringDecryptor._se_v1("").intern());
          }
          else {
            if (!filesDir.exists()) {
              filesDir.mkdirs();
            }

            File baseFile = new File(filesDir, filePrefix);
            basePath = baseFile.getAbsolutePath();
          }
          String filePath = "";

          // try up to 20 numbered file names and take the first usable one
          if (!TextUtils.isEmpty(basePath)) {
            // Candidates are the base path with 0 to 19 appended; if none passes isFileAvailable,
            // or the external directory is missing, the group is not written.
            for (int i = 0; i < 20; i++) {
              String candidate = basePath + i;

              if (ReportFileHelper.isFileAvailable(context, candidate)) {
                filePath = candidate;
                break;
              }
            }

          }

          if (!TextUtils.isEmpty(filePath)) {
            CacheFiles.writeRecords(filePath, records);
          }
        }
      }
    }
    // Cleared even for groups that could not be written, so their counts are not kept for a later
    // attempt.
    cache.clear();
  }
}
