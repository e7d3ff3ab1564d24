/*
 * Persists server and app settings in a two-column SQLite table, one row per setting keyed by a
 * fixed id, and re-applies them on load: the config row goes through ConfigParser, the IDC row
 * sets the xfr and connect addresses, and the interval rows set PushConfig; with no IDC row it
 * queues an IDC config request instead.
 */
package com.igexin.push.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.action.handler.IdcUrlEncoder;
import com.igexin.push.core.request.IdcConfigTask;
import com.igexin.push.net.HttpTask;

import org.json.JSONArray;

/**
 * Keeps the server's settings over restarts: the config text, the IDC address list and the intervals the app set are
 * saved as rows of the config table (by the save tasks) and applied again when the database opens.
 */
public final class SdkConfig {
    public static final String LOG_TAG = "";

    static final String TABLE = "config";
    static final String COL_ID = "id";
    static final String COL_VALUE = "value";
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, " + COL_VALUE + " TEXT)";

    /**
     * Fixed row ids: each setting occupies exactly one row.
     */
    static final int ROW_CONFIG = 1;
    static final int ROW_IDC_CONFIG = 2;
    public static final int ROW_HEARTBEAT_INTERVAL = 3;
    public static final int ROW_REPORT_INTERVAL = 4;

    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * replace() deletes a row with the same primary key and inserts the new one, so saving row 3
     * twice keeps only the latest value.
     */
    final void save(SQLiteDatabase db, int row, String value) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, row);
        values.put(COL_VALUE, value);
        db.replace(TABLE, null, values);
    }

    private static String read(SQLiteDatabase db, int row) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, new String[]{COL_VALUE}, COL_ID + " = ?", new String[]{String.valueOf(row)},
                    null, null, null);
            // No row for the id gives null, which loadFromDatabase treats as never saved.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even when reading it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** applies the saved rows (DbHelper, when the database opens) */
    public final void loadFromDatabase(SQLiteDatabase db) {
        try {
            String config = read(db, ROW_CONFIG);
            if (config != null) {
                ConfigParser.parse(config, false);
            }
            String idcConfig = read(db, ROW_IDC_CONFIG);
            if (idcConfig != null) {
                // The saved JSON array goes through IdcUrlEncoder; a non-empty result is split on
                // commas into the xfr addresses, the first becoming the connect address.
                SDKUrlConfig.setIdcConfigUrl(IdcUrlEncoder.encode(new JSONArray(idcConfig)));
            } else {
                // no IDC addresses saved yet: fetch the IDC config
                TaskDispatcher.getInstance().runOrEnqueue(new HttpTask(new IdcConfigTask(SDKUrlConfig.getIdcServiceUrl(),
                        new JSONArray(SDKUrlConfig.getDefaultXfrList()))), false, true);
            }
            String heartbeat = read(db, ROW_HEARTBEAT_INTERVAL);
            if (heartbeat != null) {
                // A stored value that isn't an integer throws NumberFormatException, caught below,
                // so the report interval row is then not read either.
                PushConfig.heartbeatInterval = Integer.parseInt(heartbeat);
            }
            String report = read(db, ROW_REPORT_INTERVAL);
            if (report != null) {
                PushConfig.reportInterval = Integer.parseInt(report);
            }
        } catch (Exception e) {
            AppLogger.log(LOG_TAG + e.toString());
        }
    }
}
