/*
 * Keeps an in-memory copy of a keyed state table. initCache loads every row into three sparse
 * arrays, and the getters read only those arrays. The put methods write to the table with replace
 * before they update the arrays, so a value is visible only after initCache has run or after a
 * successful put on this instance. The two put methods fill different caches: putLong feeds
 * getLong, while putLongAndInt feeds getExtraLong and getInt.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.i.log.AppLog;

public class StateTable extends AbstractTable {

    // 存储long类型数值
    private SparseArray<Long> longValues = new SparseArray<>();
    /**
     * Filled by initCache from the extra data column and by putLongAndInt, and read by
     * getExtraLong.
     */
    private SparseArray<Long> extraLongValues = new SparseArray<>();
    /**
     * Filled by initCache and by putLongAndInt, and read by getInt.
     */
    private SparseIntArray intValues = new SparseIntArray();

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("")
                .intern();
    }

    @Override
    public void initCache() {
        String colValue = StringDecryptor._se_v1("").intern();
        String colExtraData = StringDecryptor._se_v1("").intern();
        String colData = StringDecryptor._se_v1("").intern();
        String colKey = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            // A null selection reads all rows; when two rows share a key, the later one overwrites
            // the earlier one in each array.
            cursor = query(new String[]{colKey, colData, colExtraData, colValue}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int key = cursor.getInt(cursor.getColumnIndex(colKey));
                    // Each long column is parsed on its own, so a null or non-numeric value only
                    // leaves that key out of that one array, and getLong or getExtraLong then
                    // returns 0 for it.
                    try {
                        long data = Long.parseLong(cursor.getString(cursor.getColumnIndex(colData)));
                        longValues.put(key, data);
                    } catch (Exception e) {
                    }
                    try {
                        long extraData = Long.parseLong(cursor.getString(cursor.getColumnIndex(colExtraData)));
                        extraLongValues.put(key, extraData);
                    } catch (Exception e) {
                    }
                    int value = cursor.getInt(cursor.getColumnIndex(colValue));
                    intValues.put(key, value);
                }
            }
        } catch (Exception e) {
            // Any other failure stops loading but keeps the rows already cached, and the finally
            // block still closes the cursor.
            AppLog.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final long getLong(int key) {
        Long result = longValues.get(key);
        if (result == null) {
            result = 0L;
        }
        return result;
    }

    public final void putLong(int key, long data) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), key);
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(data));
        // replace returns -1 on failure; the cache is updated only on success, so it does not get
        // ahead of the table.
        if (replace(null, values) != -1) {
            longValues.put(key, data);
        }
    }

    public final void putLongAndInt(int key, long data, int value) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), key);
        values.put(StringDecryptor._se_v1("").intern(), String.valueOf(data));
        values.put(StringDecryptor._se_v1("").intern(), value);
        if (replace(null, values) != -1) {
            extraLongValues.put(key, data);
            intValues.put(key, value);
        }
    }

    public final long getExtraLong(int key) {
        Long result = extraLongValues.get(key);
        if (result == null) {
            result = 0L;
        }
        return result;
    }

    /**
     * Returns 0 for a key with no entry, the same as for a stored 0.
     */
    public final int getInt(int key) {
        return intValues.get(key);
    }

}
