/*
 * Keeps StoredItem objects in a CopyOnWriteArrayList mirrored to one SQLite table. The singleton
 * loads every row, ordered by id, when it is first requested. After that, save and remove change
 * both the list and the table, while update writes only to the table. Lookups use only the list. A
 * database failure is swallowed and leaves the list as the only copy, and without a context the
 * helper stays null and the store works in memory alone.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.StoredItem;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reports waiting to be resent: kept in memory and in a SQLite table so that they outlive the process. */
public final class SqliteItemStore {
    private static final String DB_NAME = "igexin_items.db";
    private static final String TABLE = "stored_item";
    private static final String COL_ID = "id";
    private static final String COL_CONTENT = "content";
    private static final String COL_TYPE = "type";
    private static final String COL_RETRY = "retry";
    private static final String COL_SEND_TIME = "send_time";

    private static SqliteItemStore instance;

    /**
     * A copy-on-write list lets removeOlderThan keep iterating over a snapshot while remove
     * changes the list.
     */
    public final CopyOnWriteArrayList<StoredItem> items = new CopyOnWriteArrayList<>();
    private SQLiteOpenHelper helper;

    private SqliteItemStore() {
    }

    public static synchronized SqliteItemStore getInstance() {
        if (instance == null) {
            instance = new SqliteItemStore();
            // open runs inside the synchronized getInstance, so the rows are loaded before any
            // caller sees the instance.
            instance.open(PushState.context);
        }
        return instance;
    }

    private void open(Context context) {
        if (context == null) {
            return;
        }
        // Version 1 with an empty onUpgrade: the table schema is never migrated.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, "
                        + COL_CONTENT + " TEXT, " + COL_TYPE + " INTEGER, " + COL_RETRY + " INTEGER, "
                        + COL_SEND_TIME + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Cursor cursor = null;
        try {
            // A null column list returns the columns in CREATE TABLE order, which the indices
            // below rely on: 0 id, 1 content, 2 type, 3 retry, 4 send_time.
            cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, COL_ID);
            while (cursor.moveToNext()) {
                // The stored type integer is cast back to a byte.
                StoredItem item = new StoredItem(cursor.getLong(0), cursor.getString(1), (byte) cursor.getInt(2), cursor.getLong(4));
                item.retryCount = cursor.getInt(3);
                items.add(item);
            }
        } catch (Exception e) {
            // no readable table: start empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a full row, one column per field, which save uses and callers can pass to update.
     */
    public static ContentValues buildValues(StoredItem item) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, item.id);
        values.put(COL_CONTENT, item.content);
        values.put(COL_TYPE, item.type);
        values.put(COL_RETRY, item.retryCount);
        values.put(COL_SEND_TIME, item.lastSendTime);
        return values;
    }

    public final void save(StoredItem item) {
        // The item is added to the list even if the write fails. replace overwrites a row with the
        // same id, but the list gets a second entry if one with that id is already there.
        items.add(item);
        if (helper != null) {
            try {
                helper.getWritableDatabase().replace(TABLE, null, buildValues(item));
            } catch (Exception e) {
                // kept in memory only
            }
        }
    }

    public final StoredItem find(long id) {
        for (StoredItem item : items) {
            // The first item with this id in list order is returned, or null when there is none.
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Writes the changed values of item id. */
    public final void update(long id, ContentValues values) {
        if (helper != null) {
            try {
                helper.getWritableDatabase().update(TABLE, values, COL_ID + "=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                // kept in memory only
            }
        }
    }

    public final void remove(long id) {
        // Only the first matching entry leaves the list, while the delete removes every row with
        // that id.
        StoredItem item = find(id);
        if (item != null) {
            items.remove(item);
        }
        if (helper != null) {
            try {
                helper.getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                // kept in memory only
            }
        }
    }

    /** Drops the items stored before the given time. */
    public final void removeOlderThan(long time) {
        Iterator<StoredItem> it = items.iterator();
        while (it.hasNext()) {
            StoredItem item = it.next();
            // The id is compared with a time, so it serves as the storing time:
            // removeOlderThan(1000) drops ids up to 999 and keeps 1000.
            if (item.id < time) {
                remove(item.id);
            }
        }
    }
}
