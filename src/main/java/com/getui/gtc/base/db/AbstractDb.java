/*
 * Base for one SQLite database: subclasses register tables with addTable, then open builds the
 * helper, gives it to every registered table and calls each table's initCache. Tables must be
 * added before open. onCreate runs only when the database file is first created, and a version
 * bump runs no migration.
 */
package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个数据库：子类给出库名与版本，addTable 的表在建库时按 createSql 建表，打开后各自加载缓存
 */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final void addTable(AbstractTable table) {
        tables.add(table);
    }

    public final synchronized void open(Context context) {
        helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The helper is assigned before initCache so the cache load can query through it; on a new
        // file, the first database access here triggers onCreate.
        for (AbstractTable table : tables) {
            table.helper = helper;
            table.initCache();
        }
    }
}
