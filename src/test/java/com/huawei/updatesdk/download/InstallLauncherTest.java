/*
 * Tests InstallLauncher.installApk under Robolectric. It starts PackageInstallerActivity and
 * reports progress as events on EventDispatcher, which the test captures through one listener that
 * records each event code and its IntentWrapper. The first test writes a two-byte file, checks the
 * started intent and the first event, then creates the activity twice: once from the launcher's
 * intent and once with a system installer status. Each creation adds one event. The second test
 * checks that a missing file starts nothing and still posts two events.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.huawei.updatesdk.framework.support.intent.IntentWrapper;
import com.huawei.updatesdk.observer.EventDispatcher;
import com.huawei.updatesdk.observer.Listener;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallLauncherTest {
    /**
     * Parallel lists: index i of events and of wrappers come from the same callback, so
     * wrappers.get(1) is the payload of the second event.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<IntentWrapper> wrappers = new ArrayList<>();
    private final Listener listener = (event, wrapper) -> {
        events.add(event);
        wrappers.add(wrapper);
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventDispatcher.getDispatcher().addListener(listener);
        EventDispatcher.getDispatcher().addListener(listener);
    }

    @After
    public void tearDown() {
        // The dispatcher is reached through a static accessor and outlives the test, so the
        // listener is taken off to keep later tests' events out of these lists.
        EventDispatcher.getDispatcher().removeListener(listener);
    }

    @Test
    public void installStartsInstallerActivityAndPostsStatus() throws Exception {
        File apk = new File(app.getCacheDir(), "u.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The two bytes only make the file exist; the missing-file test below shows what
            // installApk does when it does not.
            out.write(new byte[] {'P', 'K'});
        }
        InstallLauncher.installApk(app, apk.getPath(), "com.example.app");

        // Robolectric records activities started through the application; the next one is the
        // intent installApk built.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        // path and package go under the same hidden key, so the package name wins
        assertEquals("com.example.app", started.getStringExtra(""));
        assertEquals(1, events.size());
        // The first event, code 2, is posted by installApk itself before any activity runs.
        assertEquals(2, (int) events.get(0));
        // status and result code share the hidden key: the later value, the result code, is left
        assertEquals(1, wrappers.get(0).getIntExtra("", 0));

        // the activity then reads the package name as the path and reports the failure
        Robolectric.buildActivity(PackageInstallerActivity.class, started).create();
        // Creating the activity from the launcher's intent runs its install step at once and posts
        // a second event whose payload holds PackageInstaller.STATUS_FAILURE.
        assertEquals(2, events.size());
        assertEquals(PackageInstaller.STATUS_FAILURE, wrappers.get(1).getIntExtra("", 0));

        // the system installer's answer comes back to the activity: a success is posted as well
        Intent done = new Intent(app, PackageInstallerActivity.class)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        // An intent carrying EXTRA_STATUS set to STATUS_SUCCESS, as the system installer returns,
        // makes the activity post a third event with that status.
        Robolectric.buildActivity(PackageInstallerActivity.class, done).create();
        assertEquals(3, events.size());
        assertEquals(PackageInstaller.STATUS_SUCCESS, wrappers.get(2).getIntExtra("", -1));
    }

    @Test
    public void missingFilePostsFailure() {
        InstallLauncher.installApk(app, new File(app.getCacheDir(), "none.apk").getPath(), "p");
        // Without the file, installApk starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, events.size());
        // Two events are still posted, and the second carries -10003 as its int extra.
        assertEquals(-10003, wrappers.get(1).getIntExtra("", 0));
    }
}
