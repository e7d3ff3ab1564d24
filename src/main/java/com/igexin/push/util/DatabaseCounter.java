/*
 * Counts the rows of one table through the push core's shared database helper; it returns 0 when
 * the cursor is null or the query throws, and it always closes the cursor.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushCore;

public final class DatabaseCounter {

  private static final String emptyTable = "";

  public static int countRecords() {
    Cursor cursor = null;
    int count = 0;
    try {
      String tableName = StringDecryptor._se_v1("").intern();
      // Null projection and selection arguments query the whole table.
      cursor = PushCore.Holder.getInstance().dbHelper.query(tableName, null, null, null);
      if (cursor != null) {
        count = cursor.getCount();
      }
    } catch (Throwable e) {
      AppLogger.log(StringDecryptor._se_v1("").intern());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }
}
