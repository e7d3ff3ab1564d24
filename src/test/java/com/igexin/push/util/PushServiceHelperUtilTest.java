package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.igexin.push.core.PushState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Badge count: kept in the app's preferences, set or added to, then handed to the launcher's provider. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceHelperUtilTest {

    @Test
    public void badgeCountIsStoredThenSentToTheLauncher() {
        PushState.appContext = null;
        assertFalse(PushServiceHelper.updateBadgeCount(1, true));

        PushState.appContext = RuntimeEnvironment.getApplication();
        PushState.appPackageName = PushState.appContext.getPackageName();
        // the launcher brand names are hidden (""): only the device name "" takes the badge path
        PushState.deviceName = "other";
        assertFalse(PushServiceHelper.updateBadgeCount(4, true));
        assertEquals(0, PreferenceUtils.get(PushState.appContext, "", 0));

        PushState.deviceName = "";
        PushServiceHelper.updateBadgeCount(3, true);
        PushServiceHelper.updateBadgeCount(2, false);
        assertEquals(5, PreferenceUtils.get(PushState.appContext, "", 0));
    }
}
