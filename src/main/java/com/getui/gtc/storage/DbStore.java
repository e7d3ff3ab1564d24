/*
 * Reads one blob from a local SQLite database through a shared helper and turns it into a string,
 * using a key derived from the package name. The helper is created lazily on the first lookup and
 * reused afterwards. queryValue returns null when the database file is absent, when no row
 * matches, when the blob is null, or when any step throws. Exceptions are logged and never
 * propagated.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecryptor;
import com.getui.gtc.i.crypt.CipherHelper;
import com.getui.gtc.i.crypt.CipherUtils;
import com.getui.gtc.i.log.AppLog;

public final class DbStore {

  /**
   * Created by the first queryValue call that finds the database file, then reused by later calls.
   */
  private static DbHelper dbHelper;

  public static final class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
      // Opens the database at schema version 5. The empty onCreate and onUpgrade mean this helper
      // creates and migrates no tables.
      super(context, StringDecryptor._se_v1("").intern() , null, 5);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
  }

  public static String queryValue(Context context) {
    // Checking the file first keeps getReadableDatabase from creating a new empty database when
    // none exists yet.
    if (!context.getDatabasePath(StringDecryptor._se_v1("").intern()).exists()) {
      return null;
    }

    if (dbHelper == null) {
      dbHelper = new DbHelper(context);
    }
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getReadableDatabase();
      cursor = db.query(StringDecryptor._se_v1("").intern(),
          new String[] {StringDecryptor._se_v1("").intern()}, StringDecryptor._se_v1("").intern(),
          new String[] {StringDecryptor._se_v1("").intern()}, null, null, null);
      String dbValue;

      // Only the first column of the first matching row is used; any further rows are ignored.
      if (cursor != null && cursor.moveToNext()) {
        byte[] dbValues = cursor.getBlob(0);

        if (dbValues != null) {
          // The stored blob is keyed with a digest of the package name
          String pkgName = context.getPackageName();
          dbValue = new String(CipherHelper.encrypt(dbValues, CipherUtils.digestHex(pkgName)));
          return dbValue;
        }
      }
    } catch (Exception e) {
      AppLog.warn(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        // The database is closed after every call, so the next call reopens it through the same
        // helper.
        db.close();
      }
    }
    return null;
  }
}
