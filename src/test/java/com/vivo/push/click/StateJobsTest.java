/*
 * Robolectric tests for state-changing push commands: enabling or disabling the app's push
 * components, storing tag and alias results, clearing the tag cache and saving a paging setting.
 * Each command is built with VivoTestSupport.command and delivered, and settle() lets the handler
 * finish before the package manager, shared preferences or callback are checked. The component
 * test also fakes the current process name, because the toggler acts only outside the app's main
 * process.
 */
package com.vivo.push.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.vivo.push.PushCoreManager;
import com.vivo.push.VivoTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StateJobsTest {
    /**
     * Makes the shadow activity manager list a single process with this test's pid and the given
     * name, so code that looks up its own process name sees that name.
     */
    private static void runInProcess(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = processName;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void componentTogglerSetsServiceAndReceiverState() throws Exception {
        Application app = VivoTestSupport.start();
        String pkg = app.getPackageName();
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = pkg;
        service.serviceInfo.name = pkg + ".PushService";
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = pkg;
        receiver.activityInfo.name = pkg + ".PushReceiver";
        Intent action = new Intent("").setPackage(pkg);
        // Registers both the service and the receiver for an intent with the empty action limited
        // to the app's package, so a query for that intent finds both.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, Arrays.asList(service, receiver));
        PackageManager pm = app.getPackageManager();
        ComponentName serviceName = new ComponentName(pkg, pkg + ".PushService");
        ComponentName receiverName = new ComponentName(pkg, pkg + ".PushReceiver");

        // Command type 12 with int 2 under the empty key; the values 2 and 1 checked below are the
        // platform's disabled and enabled component states.
        Intent disable = VivoTestSupport.command(12).putExtra("", 2);
        // in the app's main process nothing changes
        runInProcess(app, pkg);
        VivoTestSupport.deliver(app, disable);
        VivoTestSupport.settle();
        // 0 is the platform's default state, meaning no setting was written.
        assertEquals(0, pm.getComponentEnabledSetting(serviceName));

        // A process name with the ":push" suffix is where the command takes effect.
        runInProcess(app, pkg + ":push");
        VivoTestSupport.deliver(app, disable);
        VivoTestSupport.settle();
        assertEquals(2, pm.getComponentEnabledSetting(serviceName));
        assertEquals(2, pm.getComponentEnabledSetting(receiverName));

        // Int 1 re-enables both components.
        VivoTestSupport.deliver(app, VivoTestSupport.command(12).putExtra("", 1));
        VivoTestSupport.settle();
        assertEquals(1, pm.getComponentEnabledSetting(serviceName));
        assertEquals(1, pm.getComponentEnabledSetting(receiverName));
    }

    @Test
    public void tagAndAliasResultsUpdateStateAndTellTheApp() throws Exception {
        Application app = VivoTestSupport.start();
        RecordingCallback callback = new RecordingCallback();
        PushCoreManager.getInstance().setCallback(callback);
        ArrayList<String> entries = new ArrayList<>(Arrays.asList("x"));

        // a tag result: every prefix is "", so every entry counts as a tag
        VivoTestSupport.deliver(app, VivoTestSupport.command(2002).putStringArrayListExtra("", entries));
        assertEquals("setTags 0[x][x]", callback.next());
        // Besides reaching the callback, the tag is stored in the cache preferences' "tags" string
        // set.
        assertTrue(app.getSharedPreferences(PushCoreManager.CACHE_PREFS, Context.MODE_PRIVATE).getStringSet("tags", null).contains("x"));

        // an alias result: the set/delete split puts them all under delete
        VivoTestSupport.deliver(app, VivoTestSupport.command(2005).putStringArrayListExtra("", entries));
        assertEquals("delAlias 0[x][x]", callback.next());

        // a cache reset clears the stored tags (no command type of the first commit names this handler)
        new NotifyPackageHandler(null).run();
        // After the reset the set is absent rather than empty, so getStringSet returns its null
        // default.
        assertEquals(null, app.getSharedPreferences(PushCoreManager.CACHE_PREFS, Context.MODE_PRIVATE).getStringSet("tags", null));
    }

    @Test
    public void pagingConfigIsStored() throws Exception {
        Application app = VivoTestSupport.start();
        // Command type 2016 with int 20; the default of 0 in the read below makes a missing write
        // fail the check.
        VivoTestSupport.deliver(app, VivoTestSupport.command(2016).putExtra("", 20));
        VivoTestSupport.settle();
        assertEquals(20, app.getSharedPreferences("com.vivo.push.settings", Context.MODE_PRIVATE).getInt("", 0));
    }
}
