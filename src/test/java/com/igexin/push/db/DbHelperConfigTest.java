/*
 * Checks the query, update and delete helpers of DbHelper. Each takes parallel arrays of column
 * names and values, combines them as equality conditions, and passes the values as bound
 * parameters. setUp creates a new helper and registers it in the PushCore singleton, which
 * DatabaseCounter reads. It then fills table t with three rows; tearDown closes the helper.
 */
package com.igexin.push.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.util.DatabaseCounter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK database: rows picked by column = value, the values passed as parameters. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperConfigTest {
    private DbHelper helper;

    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        PushContext.context = PushState.context;
        helper = new DbHelper(PushState.context);
        PushCore.Holder.getInstance().dbHelper = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE t (k TEXT, v TEXT)");
        // There are two rows with k 'a' (v '3' and '1') and one with k 'b'.
        db.execSQL("INSERT INTO t VALUES ('a', '3'), ('b', '2'), ('a', '1')");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /**
     * The cursor is closed in finally after its row count is read, so no cursor is left open.
     */
    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void queryUpdateDeleteByColumnValues() {
        // The last argument orders by v, so of the rows with k 'a' the one with v '1' comes first;
        // column 1 is v.
        Cursor cursor = helper.query("t", new String[]{"k"}, new String[]{"a"}, "v");
        cursor.moveToFirst();
        assertEquals("1", cursor.getString(1));
        assertEquals(2, count(cursor));
        // Null names and values select every row: 3.
        assertEquals(3, count(helper.query("t", null, null, null)));
        // The quoted text is matched as one literal value, so it widens nothing and finds 0 rows.
        assertEquals(0, count(helper.query("t", new String[]{"k"}, new String[]{"a' OR '1'='1"}, null)));

        ContentValues values = new ContentValues();
        values.put("v", "9");
        // Only one row has both k 'a' and v '1'; update returns the number of rows changed.
        assertEquals(1, helper.update("t", values, new String[]{"k", "v"}, new String[]{"a", "1"}));
        assertEquals(1, count(helper.query("t", new String[]{"v"}, new String[]{"9"}, null)));

        // After the update the rows are (a,3), (b,2) and (a,9), so deleting k 'a' removes 2 and
        // leaves 1.
        assertEquals(2, helper.delete("t", new String[]{"k"}, new String[]{"a"}));
        assertEquals(1, count(helper.query("t", null, null, null)));
        // the config table is made with the database
        assertEquals(0, count(helper.query("config", null, null, null)));
        // the record counter's table name is hidden (""): its query fails and it counts 0
        assertEquals(0, DatabaseCounter.countRecords());
    }
}
