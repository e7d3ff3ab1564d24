/*
 * Exercises the static ConnectivityChecker helpers against global settings held in PushConfig and
 * SDKUrlConfig. Each test sets those static fields, calls a checker method and asserts the boolean
 * it returns. setUp gives PushState the Robolectric application before every test. tearDown
 * returns the quiet-hour and filter fields to zero and empty, so no test inherits another's
 * settings. Times come from at(), which fixes minute 30 of a chosen hour on the current day.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Connectivity checks the connection and timer parts call: quiet hours, server filter lists, network state. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerUtilTest {

    @Before
    public void setUp() {
        // Every checker call in these tests runs with the Robolectric application as the shared
        // context.
        PushState.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Zero start with zero duration is the state in which no hour is quiet, which the first
        // quiet-hours assertion relies on.
        PushConfig.quietStartHour = 0;
        PushConfig.quietDurationHours = 0;
        PushConfig.excludedKeywords = "";
        PushConfig.excludedPrefixes = "";
    }

    /**
     * Builds a timestamp for today at minute 30 of the given hour in the default time zone;
     * seconds and milliseconds keep the clock's current values. Minute 30 puts each probe strictly
     * inside an hour, so a window ending at 11:00 already excludes 11:30.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    @Test
    public void quietHoursWithinADayAndOverMidnight() {
        assertFalse(ConnectivityChecker.isInQuietHours(at(3)));

        // Start 9 with duration 2 covers 9:00 up to 11:00, so 10:30 is quiet while 11:30 and 8:30
        // are not; the end hour is exclusive.
        PushConfig.quietStartHour = 9;
        PushConfig.quietDurationHours = 2;
        assertTrue(ConnectivityChecker.isInQuietHours(at(10)));
        assertFalse(ConnectivityChecker.isInQuietHours(at(11)));
        assertFalse(ConnectivityChecker.isInQuietHours(at(8)));

        // 22 plus 8 reaches 30, past midnight, so the window wraps to 6:00 the next morning: 23:30
        // and 5:30 are quiet, 6:30 and 12:30 are not.
        PushConfig.quietStartHour = 22;
        PushConfig.quietDurationHours = 8;
        assertTrue(ConnectivityChecker.isInQuietHours(at(23)));
        assertTrue(ConnectivityChecker.isInQuietHours(at(5)));
        assertFalse(ConnectivityChecker.isInQuietHours(at(6)));
        assertFalse(ConnectivityChecker.isInQuietHours(at(12)));
    }

    @Test
    public void filterListsAreSplitOnTheHiddenSeparator() {
        // no list: nothing is filtered
        assertFalse(ConnectivityChecker.containsExcluded("abc"));
        assertFalse(ConnectivityChecker.startsWithExcluded("abc"));
        // the separator is hidden (""), so a list splits into its characters
        PushConfig.excludedKeywords = "xq";
        // With keywords x and q, "aqa" holds q and is filtered, "abc" holds neither, and the empty
        // string holds no character at all.
        assertTrue(ConnectivityChecker.containsExcluded("aqa"));
        assertFalse(ConnectivityChecker.containsExcluded("abc"));
        assertFalse(ConnectivityChecker.containsExcluded(""));
        PushConfig.excludedPrefixes = "zb";
        // With prefixes z and b, "bcd" begins with b, but "cbd" has b only in the middle, so only
        // the start of the string is checked.
        assertTrue(ConnectivityChecker.startsWithExcluded("bcd"));
        assertFalse(ConnectivityChecker.startsWithExcluded("cbd"));
    }

    @Test
    public void linkFeedbackTrustsOnlyThePushServersHosts() {
        // Before any server address is set, no host is accepted.
        assertFalse(ConnectivityChecker.isTrustedHost("push.example.org"));
        SDKUrlConfig.setIdcConfigUrl("socket://push.example.org:5224");
        assertTrue(ConnectivityChecker.isTrustedHost("push.example.org"));
        // A subdomain separated by a dot passes, while evilpush.example.org, which only shares the
        // trailing letters, fails like an unrelated domain.
        assertTrue(ConnectivityChecker.isTrustedHost("www.push.example.org"));
        assertFalse(ConnectivityChecker.isTrustedHost("other.org"));
        assertFalse(ConnectivityChecker.isTrustedHost("evilpush.example.org"));
        // Empties the xfr address list and clears the connect address so later tests start without
        // these servers.
        SDKUrlConfig.setXfrAddress(new String[0]);
        SDKUrlConfig.setConnectAddress(null);
    }

    @Test
    public void networkChecksStopAtTheHiddenServiceName() {
        // getSystemService("") gives no ConnectivityManager: no network, no block
        assertFalse(ConnectivityChecker.hasActiveNetwork());
        // Without a ConnectivityManager the config block check also reports false.
        assertFalse(ConnectivityChecker.isBlockedByConfig());
    }
}
