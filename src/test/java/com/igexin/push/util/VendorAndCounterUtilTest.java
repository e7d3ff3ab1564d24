package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.igexin.push.core.PushCore;
import com.igexin.push.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Vendor-push checks by reflection, the record counter and the hex form of keys. */
@RunWith(RobolectricTestRunner.class)
public class VendorAndCounterUtilTest {

    @Test
    public void vendorPushChecksStopAtTheHiddenMemberNames() {
        Context context = RuntimeEnvironment.getApplication();
        // the check methods are looked up under hidden names (""): no method, no vendor push
        assertFalse(ManufacturePushHelper.checkManufacturePush(context));
        assertFalse(ManufacturePushHelper.checkPluginClass(context,
                "com.igexin.assist.control.stp.ManufacturePushManager"));
        assertFalse(ManufacturePushHelper.checkPluginClass(context, "no.such.Plugin"));
    }

    @Test
    public void recordCountIsZeroWithoutTheTable() {
        PushCore.Holder.getInstance().dbHelper = null;
        assertEquals(0, DatabaseCounter.countRecords());
        // the table name is hidden (""): the query fails and counts nothing
        PushCore.Holder.getInstance().dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, DatabaseCounter.countRecords());
        PushCore.Holder.getInstance().dbHelper = null;
    }

    @Test
    public void keyBytesAsHex() {
        assertEquals("000fa0ff", CryptoUtils.bytesToHex(new byte[]{0, 15, (byte) 0xa0, (byte) 0xff}));
        assertNull(CryptoUtils.bytesToHex(new byte[0]));
        assertNull(CryptoUtils.bytesToHex(null));
    }
}
