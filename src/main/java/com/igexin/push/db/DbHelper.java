/*
 * Opens the SDK's SQLite database and creates one table from SdkConfig when the file is first
 * made. On each open it lets SettingsStore and then SdkConfig load their state from it. The query,
 * update and delete helpers turn parallel column and value arrays into an AND of equality tests
 * whose values are bound as parameters; null or empty columns select every row of the table.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.storage.SettingsStore;

/**
 * The SDK database (PushCore.dbHelper). Rows are picked by equality on columns: {@code cols[i] = vals[i]}, the
 * values passed as parameters.
 */
public final class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "push.db";
    private static final int VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SdkConfig.CREATE_TABLE);
        // the other tables' names are hidden in their users (SettingsStore, BiUploadTask, CancelPushAction...)
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The superclass runs first, then the two loads, SettingsStore before SdkConfig.
        super.onOpen(db);
        SettingsStore.getInstance().loadFromDatabase(db);
        SdkConfig.getInstance().loadFromDatabase(db);
    }

    private static String where(String[] cols) {
        if (cols == null || cols.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            // For example, cols {"a", "b"} give "a = ? AND b = ?", with vals bound in the same
            // order, so vals needs one entry per column.
            sb.append(cols[i]).append(" = ?");
        }
        return sb.toString();
    }

    public final Cursor query(String table, String[] cols, String[] vals, String orderBy) {
        // getWritableDatabase opens the database on first use, which is when onOpen loads the
        // stores.
        return getWritableDatabase().query(table, null, where(cols), vals, null, null, orderBy);
    }

    public final int update(String table, ContentValues values, String[] cols, String[] vals) {
        return getWritableDatabase().update(table, values, where(cols), vals);
    }

    public final int delete(String table, String[] cols, String[] vals) {
        return getWritableDatabase().delete(table, where(cols), vals);
    }
}
