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
import android.os.Bundle;
import android.os.Process;

import com.vivo.push.PushCoreManager;
import com.vivo.push.VivoTestSupport;
import com.vivo.push.b.t;
import com.vivo.push.command2.CountersCommand;
import com.vivo.push.command2.IntPairCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StateJobsTest {
    private static void runInProcess(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = processName;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void componentTogglerSetsServiceAndReceiverState() {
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
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, Arrays.asList(service, receiver));
        PackageManager pm = app.getPackageManager();
        ComponentName serviceName = new ComponentName(pkg, pkg + ".PushService");
        ComponentName receiverName = new ComponentName(pkg, pkg + ".PushReceiver");

        Bundle off = new Bundle();
        off.putInt("", 2);
        IntPairCommand disable = VivoTestSupport.decode(new IntPairCommand(), off);
        // in the app's main process nothing changes
        runInProcess(app, pkg);
        new ComponentToggler(disable).run();
        assertEquals(0, pm.getComponentEnabledSetting(serviceName));

        runInProcess(app, pkg + ":push");
        new ComponentToggler(disable).run();
        assertEquals(2, pm.getComponentEnabledSetting(serviceName));
        assertEquals(2, pm.getComponentEnabledSetting(receiverName));

        Bundle on = new Bundle();
        on.putInt("", 1);
        new ComponentToggler(VivoTestSupport.decode(new IntPairCommand(), on)).run();
        assertEquals(1, pm.getComponentEnabledSetting(serviceName));
        assertEquals(1, pm.getComponentEnabledSetting(receiverName));
    }

    @Test
    public void tagAndAliasResultsUpdateStateAndTellTheApp() throws Exception {
        Application app = VivoTestSupport.start();
        RecordingCallback callback = new RecordingCallback();
        PushCoreManager.getInstance().setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("", new ArrayList<>(Arrays.asList("x")));
        t result = VivoTestSupport.decode(new t(2002), bundle);

        // every prefix is "", so every entry counts as a tag
        new TagSyncHandler(result).run();
        assertEquals("setTags 0[x][x]", callback.next());
        assertTrue(app.getSharedPreferences(PushCoreManager.CACHE_PREFS, Context.MODE_PRIVATE).getStringSet("tags", null).contains("x"));

        // the set/delete split puts them all under delete
        SetTagAliasTask task = new SetTagAliasTask(result);
        task.setCallback(callback);
        task.run();
        assertEquals("delAlias 0[x][x]", callback.next());

        // a cache reset from the core clears the stored tags
        new NotifyPackageHandler(result).run();
        assertEquals(null, app.getSharedPreferences(PushCoreManager.CACHE_PREFS, Context.MODE_PRIVATE).getStringSet("tags", null));
    }

    @Test
    public void pagingConfigIsStored() {
        Application app = VivoTestSupport.start();
        Bundle bundle = new Bundle();
        bundle.putInt("", 20);
        new SettingsUpdateHandler(VivoTestSupport.decode(new CountersCommand(), bundle)).run();
        assertEquals(20, app.getSharedPreferences("com.vivo.push.settings", Context.MODE_PRIVATE).getInt("", 0));
    }
}
