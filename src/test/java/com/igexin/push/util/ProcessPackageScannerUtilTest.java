/*
 * Tests ProcessPackageScanner checks that compare the server's package list in
 * PushState.packageList with installed packages and with given names, and the process name in
 * PushState.processName with PushState.blockedKeywords. setUp sets the context and clears the
 * package list, so each test starts with no list.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.igexin.push.core.PushState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Package scan: the server's package list against the installed packages, the process block list, /proc scan. */
@RunWith(RobolectricTestRunner.class)
public class ProcessPackageScannerUtilTest {

    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        PushState.packageList = null;
    }

    @Test
    public void installedPackageFromTheServerList() {
        // With no list, no installed package can match.
        assertFalse(ProcessPackageScanner.hasInstalledPackage());
        PackageInfo info = new PackageInfo();
        info.packageName = "q";
        // Installs a package named q in Robolectric's package manager so that the scan can find
        // it.
        shadowOf(PushState.context.getPackageManager()).installPackage(info);
        // the list separator is hidden (""): the list "zq" names the one-letter packages z and q
        PushState.packageList = "zq";
        assertTrue(ProcessPackageScanner.hasInstalledPackage());
        // Neither z nor x is installed, so the check fails.
        PushState.packageList = "zx";
        assertFalse(ProcessPackageScanner.hasInstalledPackage());
    }

    @Test
    public void packageListAndProcessBlockList() {
        PushState.packageList = "ab";
        assertTrue(ProcessPackageScanner.isInPackageList("a"));
        // Entries match whole: a is an entry, ab is not, and null gives false.
        assertFalse(ProcessPackageScanner.isInPackageList("ab"));
        assertFalse(ProcessPackageScanner.isInPackageList(null));
        // True when any name in the collection is in the list; an empty collection gives false.
        assertTrue(ProcessPackageScanner.containsAnyPackage(Arrays.asList("c", "b")));
        assertFalse(ProcessPackageScanner.containsAnyPackage(Collections.<String>emptyList()));

        PushState.processName = "com.app:Push";
        // com.app:Push contains the keyword P, so the process is blocked; neither x nor y occurs
        // in it, and a null keyword list blocks nothing.
        PushState.blockedKeywords = "xP";
        assertTrue(ProcessPackageScanner.isBlockedProcess());
        PushState.blockedKeywords = "xy";
        assertFalse(ProcessPackageScanner.isBlockedProcess());
        PushState.blockedKeywords = null;
        assertFalse(ProcessPackageScanner.isBlockedProcess());
    }

    /**
     * The NullPointerException is the expected outcome, so the test passes only if the scan throws
     * it.
     */
    @Test(expected = NullPointerException.class)
    public void runningPackageScanStopsAtTheHiddenProcDirectory() {
        // the directory to list is hidden (""): new File("").listFiles() is null
        ProcessPackageScanner.listRunningPackages();
    }
}
