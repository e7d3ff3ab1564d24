/*
 * Checks TaggedLogger set to WARN. It drops messages below that level and writes kept ones with
 * the category as the Android log tag. It appends a throwable's stack trace to the message, and
 * logInfo still writes at this level. The output is read back from Robolectric's ShadowLog.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {
    @Test
    public void logsAtOrAboveTheLevelWithCategoryTag() {
        // Clears entries left by earlier tests so that the counts below see only this test's
        // output.
        ShadowLog.clear();
        TaggedLogger logger = new TaggedLogger();
        logger.init(RuntimeEnvironment.getApplication(), Log.WARN, "T");
        // INFO is below WARN, so this message is not written.
        logger.log(Log.INFO, "cat", "dropped");
        logger.log(Log.ERROR, "cat", "kept");
        logger.logThrowable(Log.WARN, "cat", "boom", new IllegalStateException("x"));
        // Written at INFO even though INFO is below the WARN level that drops the earlier message.
        logger.logInfo("cat", "always");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("cat");
        // Three of the four calls produce an entry under the "cat" tag.
        assertEquals(3, items.size());
        assertEquals("kept", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(0).type);
        // The message, a newline, then the throwable's string form as the start of its stack
        // trace.
        assertTrue(items.get(1).msg.startsWith("boom\njava.lang.IllegalStateException: x"));
        assertEquals("always", items.get(2).msg);
    }
}
