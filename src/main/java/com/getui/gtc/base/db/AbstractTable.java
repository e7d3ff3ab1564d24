/*
 * Base for one table used by AbstractDb: the package-private helper is set in AbstractDb.open, and
 * query and replace run against getTableName through it. Calling either one before open throws a
 * NullPointerException.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 一张表：子类给出表名与建表语句，可在打开时加载缓存
 */
public abstract class AbstractTable {
    SQLiteOpenHelper helper;

    public abstract String getTableName();

    public abstract String createSql();

    public void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return helper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Inserts a row, or overwrites a row that conflicts on a unique key; returns the row id, or -1
     * on error.
     */
    public long replace(String nullColumnHack, ContentValues values) {
        return helper.getWritableDatabase().replace(getTableName(), nullColumnHack, values);
    }
}
