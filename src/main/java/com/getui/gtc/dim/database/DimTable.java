/*
 * Stores arbitrary objects under string keys in one table, each row holding the key, a save time
 * and the value. ObjectCodec serializes the value, SecureCryptTools encrypts it and the result is
 * Base64-encoded. loadEntry reverses saveEntry step by step. Encoded text over the size limit goes
 * to a cache file whose name is a digest of the key, and the row then keeps only a marker. Both
 * methods catch every Throwable and log it, reporting failure as null or false.
 */
package com.getui.gtc.dim.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.registry.DimEntry;
import com.getui.gtc.dim.util.DimLog;
import com.getui.gtc.dim.util.ObjectCodec;

import java.io.File;

public class DimTable extends AbstractTable {

    public final DimEntry loadEntry(String key) {
        DimEntry result = null;
        Cursor cursor = null;
        String VALUE_COL = StringDecryptor._se_v1("").intern();
        String TIME_COL = StringDecryptor._se_v1("").intern();
        try {
            cursor = getReadableDatabase().
                    query(
                            StringDecryptor._se_v1("").intern(),
                            new String[]{TIME_COL, VALUE_COL},
                            StringDecryptor._se_v1("").intern(),
                            new String[]{String.valueOf(key)},
                            null, null, null
                    );
            // Only the first matching row is read; the cursor is closed as soon as both columns
            // are copied, and finally closes it on the paths that never get here.
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(VALUE_COL));
                long time = cursor.getLong(cursor.getColumnIndex(TIME_COL));
                cursor.close();

                // large values are stored in a cache file and only a marker is kept in the table
                if (!TextUtils.isEmpty(value) && value.equals(StringDecryptor._se_v1("").intern())) {
                    // The file name must be built exactly as in saveEntry, digesting the key plus
                    // the same suffix, or the two methods would look at different files.
                    File file = new File(
                            GtcProvider.context().getCacheDir(),
                            CryptTools.digestToHexString(
                                    StringDecryptor._se_v1("").intern(),
                                    (key + StringDecryptor._se_v1("").intern()).getBytes()
                            )
                    );
                    if (file.exists()) {
                        value = new String(ObjectCodec.readFile(file));
                    }
                }

                // Base64 text becomes bytes, which are decrypted and then deserialized; any
                // failure lands in the catch and leaves result null.
                byte[] bytes = Base64.decode(value, Base64.DEFAULT);
                Object object = ObjectCodec.deserialize(SecureCryptTools.getInstance().decrypt(bytes));
                result = new DimEntry(object, time);
            }
        } catch (Throwable t) {
            DimLog.log(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public final boolean saveEntry(String key, Object value) {
        long rowId;
        try {
            byte[] bytes = ObjectCodec.serialize(value);

            String data = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(bytes), Base64.DEFAULT);
            // Encoded text longer than 2087152 characters is spilled to disk; for example a
            // 3,000,000-character string is written to the cache file and only the marker reaches
            // the table.
            if (data.length() > 2087152L) {
                ObjectCodec.writeFile(
                        data.getBytes(),
                        new File(
                                GtcProvider.context().getCacheDir(),
                                CryptTools.digestToHexString(
                                        StringDecryptor._se_v1("").intern(),
                                        (key + StringDecryptor._se_v1("").intern()).getBytes()
                                )
                        )
                );

                // This marker must equal the string loadEntry compares against, otherwise the file
                // is never read back.
                data = StringDecryptor._se_v1("").intern();
            }

            ContentValues values = new ContentValues();
            values.put(StringDecryptor._se_v1("").intern(), key);
            // The save time in milliseconds since the epoch, which loadEntry hands back in the
            // DimEntry.
            values.put(StringDecryptor._se_v1("").intern(), System.currentTimeMillis());
            values.put(StringDecryptor._se_v1("").intern(), data);

            rowId = replace(null, values);
        } catch (Throwable t) {
            DimLog.log(t);
            return false;
        }
        // A row id of -1 signals that the write failed and becomes false.
        return rowId != -1;
    }

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }
}
