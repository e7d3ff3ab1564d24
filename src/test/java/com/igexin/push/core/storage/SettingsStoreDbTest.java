package com.igexin.push.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.db.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK settings (J9) under Robolectric SQLite; the table and column names are "", so no row is read or written. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreDbTest {
    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        PushContext.context = PushState.context;
        PushState.appId = "app";
        PushState.cipherKey = null;
        PushState.installKey = null;
        PushState.deviceId = null;
        PushState.alias = null;
        PushState.cloudId = 0L;
        PushState.clientToken = null;
        TaskDispatcher.getInstance().taskQueue.queue.clear();
        PushCore.Holder.getInstance().dbHelper = new DbHelper(PushState.context);
    }

    @After
    public void tearDown() {
        PushCore.Holder.getInstance().dbHelper.close();
    }

    @Test
    public void loadOnOpenKeepsDefaultsAndMakesTheMissingIds() {
        PushState.clientToken = "abc";
        // opening the SDK database loads the settings
        SQLiteDatabase db = PushCore.Holder.getInstance().dbHelper.getWritableDatabase();

        // no key row: the key is the digest of the app id
        assertEquals(Codec.digest("app"), PushState.cipherKey);
        // the token check matches against "", so a token without a cloud id is dropped
        assertEquals("", PushState.clientToken);
        assertEquals(0L, PushState.cloudId);
        assertFalse(PushState.installKey.isEmpty());
        assertTrue(PushState.deviceId.length() > 13 && PushState.deviceId.length() < 64);

        // with a cloud id the token is derived again from it and saved through a queued DB task
        PushState.clientToken = "abc";
        PushState.cloudId = 7L;
        PushState.xorMask = new byte[8]; // the mask the id file is written with
        SettingsStore.getInstance().loadFromDatabase(db);
        assertEquals(Codec.digest("7"), PushState.clientToken);
    }

    @Test
    public void settersUpdateStateAndQueueOnlyChanges() {
        SettingsStore store = SettingsStore.getInstance();
        PushState.online = true;
        assertFalse(store.setOnlineFlag(true));
        assertTrue(store.setOnlineFlag(false));
        assertFalse(PushState.online);

        assertTrue(store.setCloudId(5L));
        assertEquals(5L, PushState.cloudId);
        assertEquals(Codec.digest("5"), PushState.clientToken);

        assertFalse(store.setAuthToken("", true));
        assertTrue(store.setTagValue("x", true));
        assertFalse(store.setTagValue("x", true));
        assertEquals("x", PushState.appTagValue);

        assertTrue(store.clearAccount());
        assertEquals(0L, PushState.cloudId);
        assertEquals("", PushState.clientToken);
    }
}
