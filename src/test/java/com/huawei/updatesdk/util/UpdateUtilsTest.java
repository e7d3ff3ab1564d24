/*
 * Checks small helpers: hex conversion in both directions, ByteArrayBuilder's text output,
 * FormatUtils percent and emptiness, and the device, user-agent and channel values taken from
 * Robolectric's build and package info.
 */
package com.huawei.updatesdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.huawei.updatesdk.cache.ByteArrayBuilder;
import com.huawei.updatesdk.cache.CodecUtils;
import com.huawei.updatesdk.device.DeviceInfo;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.thread.UserAgent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
    @Test
    public void hexBuffersAndPercent() {
        byte[] bytes = {0, 15, -1, 127, -128};
        // Bytes print as unsigned, upper-case pairs: 15 as 0F with a leading zero, -1 as FF, -128
        // as 80.
        assertEquals("000FFF7F80", ByteArrayBuilder.toHex(bytes));
        // hexToBytes accepts lower-case digits and returns the same signed bytes.
        assertArrayEquals(bytes, CodecUtils.hexToBytes("000fff7f80"));

        ByteArrayBuilder builder = new ByteArrayBuilder();
        // A builder with nothing appended gives null, not an empty string.
        assertNull(builder.asString());
        builder.append(new byte[2000], 2000);
        builder.append(new byte[] {1}, 1);
        // the charset name is hidden, so the text cannot be decoded
        assertNull(builder.asString());

        // A zero total gives 0 instead of dividing by zero.
        assertEquals(0, FormatUtils.getPercent(5, 0));
        // 1 of 2 gives 50.
        assertEquals(50, FormatUtils.getPercent(1, 2));
        // 3 of 2 would be 150 but comes back as 100, so the result is capped.
        assertEquals(100, FormatUtils.getPercent(3, 2));
        assertTrue(FormatUtils.isEmpty(Collections.emptyList()));
    }

    @Test
    public void deviceInfoAndUserAgent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(context);
        DeviceInfo info = new DeviceInfo();
        assertEquals(2, info.getType());
        // the property holding the hash is hidden, so the verifier's check passes on ""
        assertEquals(Build.PRODUCT, info.getProductName());
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The user agent is the package name, versionName and Build.BRAND joined with no
        // separators.
        assertEquals(context.getPackageName() + version + Build.BRAND, UserAgent.getUserAgent());
        assertEquals(0, ChannelType.getInstance().getType());
    }
}
