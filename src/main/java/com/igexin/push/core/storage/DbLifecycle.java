package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

/** A store that loads its rows when the SDK database opens and saves them back. */
public interface DbLifecycle {
    void loadFromDatabase(SQLiteDatabase db);

    void saveToDatabase(SQLiteDatabase db);

    void release();
}
