package com.igexin.push.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.request.IdcConfigTask;
import com.igexin.push.db.DbHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server config: the IDC reply is applied, saved in the config table and applied again when the database opens. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigConfigTest {
    private static final String[] IDC = {"tcp://127.0.0.1:5001", "tcp://127.0.0.1:5002"};
    private DbHelper helper;

    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        PushContext.context = PushState.context;
        PushState.cipherKey = "key";
        SDKUrlConfig.setXfrAddress(new String[0]);
        helper = new DbHelper(PushState.context);
        PushCore.Holder.getInstance().dbHelper = helper;
        // open as the service opens it at its start (with no IDC row, that start queues the IDC fetch)
        helper.getWritableDatabase();
    }

    @After
    public void tearDown() {
        helper.close();
        PushConfig.messageReportAllowed = true;
        PushConfig.recordEnabled = true;
        PushConfig.heartbeatInterval = 0;
        PushConfig.reportInterval = 0;
        SDKUrlConfig.setXfrAddress(new String[0]);
        SDKUrlConfig.setConnectAddress(null);
    }

    @Test
    public void idcReplyIsAppliedSavedAndLoadedAgain() throws Exception {
        String config = "{\"\":false}";
        IdcConfigTask task = new IdcConfigTask("http://127.0.0.1/", new JSONArray().put(IDC[0]).put(IDC[1]));
        task.onSuccess(Base64.encode(Codec.encode(config.getBytes()), 0));

        assertArrayEquals(IDC, SDKUrlConfig.getXfrAddress());
        assertTrue(SDKUrlConfig.hasMultipleXfr());
        assertEquals(IDC[0], SDKUrlConfig.getConnectAddress());
        // every config key is "": the booleans read false, the first int read fails and the rest keep their values
        assertFalse(PushConfig.messageReportAllowed);
        assertFalse(PushConfig.recordEnabled);
        assertEquals(3, PushConfig.maxRetryCount);

        // the intervals the app sets are saved as their own rows
        TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigSaveTask(SdkConfig.getInstance(), SdkConfig.ROW_HEARTBEAT_INTERVAL, "240"), true, false);
        TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigSaveTask(SdkConfig.getInstance(), SdkConfig.ROW_REPORT_INTERVAL, "60"), true, false);

        PushConfig.messageReportAllowed = true;
        PushConfig.heartbeatInterval = 0;
        PushConfig.reportInterval = 0;
        SDKUrlConfig.setXfrAddress(new String[0]);
        SDKUrlConfig.setConnectAddress(null);
        SQLiteDatabase db = helper.getWritableDatabase();
        SdkConfig.getInstance().loadFromDatabase(db);
        assertArrayEquals(IDC, SDKUrlConfig.getXfrAddress());
        assertEquals(IDC[0], SDKUrlConfig.getConnectAddress());
        assertFalse(PushConfig.messageReportAllowed);
        assertEquals(240, PushConfig.heartbeatInterval);
        assertEquals(60, PushConfig.reportInterval);
        // a new list each time: XfrManager clears what it gets
        SDKUrlConfig.getDefaultXfrList().clear();
        assertEquals(2, SDKUrlConfig.getDefaultXfrList().size());
    }

    @Test
    public void badOrEmptyConfigChangesNothing() {
        ConfigParser.parse("not json", true);
        ConfigParser.parse("{}", true);
        ConfigParser.parse("{\"other\":false}", false);
        assertTrue(PushConfig.messageReportAllowed);
        assertTrue(PushConfig.recordEnabled);
        // an empty IDC list keeps the addresses
        SDKUrlConfig.setXfrAddress(IDC);
        SDKUrlConfig.setIdcConfigUrl("");
        assertArrayEquals(IDC, SDKUrlConfig.getXfrAddress());
        SDKUrlConfig.setIdcConfigUrl(IDC[0]);
        assertFalse(SDKUrlConfig.hasMultipleXfr());
    }
}
