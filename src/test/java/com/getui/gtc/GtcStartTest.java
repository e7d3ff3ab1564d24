package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.pushsdk.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The getui start with a saved id (a fresh install stops at the hidden database name inside SdkManager's static
 *  init, which would break SdkManager for the whole sandbox: these tests get a sandbox of their own). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.getui.gtc.sdk")
public class GtcStartTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("gtc_config", Context.MODE_PRIVATE).edit().putString("4", "cid-saved").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A module's id request answers the saved id at once, then broadcasts it under the package name and the module's action. */
    @Test
    public void idRequestBroadcastsTheId() throws Exception {
        final List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + "=" + intent.getStringExtra(""));
            }
        };
        IntentFilter filter = new IntentFilter("mod.action");
        filter.addAction(app.getPackageName());
        app.registerReceiver(receiver, filter);

        assertEquals("cid-saved", GtcManager.getInstance().requestCid(app, "mod.action", 3, "app-1"));
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getPackageName() + "=cid-saved", heard.get(0));
        assertEquals("mod.action=cid-saved", heard.get(1));
    }

    /** Device values: DeviceInfo's getters are registered without a config fetch; an expired value is read again
     *  only where the request allows the system call (the storage cache stops at the hidden database name). */
    @Test
    public void deviceValuesAndSysCallRule() {
        assertEquals(android.os.Build.MANUFACTURER, DimManager.getInstance().get("manufacturer"));
        // several getters are named "wifi": the first by method name (getWifiInfo) wins, null without a WifiManager
        assertNull(DimManager.getInstance().get("wifi"));

        final AtomicInteger calls = new AtomicInteger();
        DimManager.getInstance().register("counted", new Callable<Object>() {
            @Override
            public Object call() {
                return calls.incrementAndGet();
            }
        });
        DimRequest.Builder expired = new DimRequest.Builder().key("counted").ramCacheValidTime(0).storageCacheValidTime(0);
        assertEquals(1, DimManager.getInstance().get(expired.build()));
        assertEquals(1, DimManager.getInstance().get(expired.build()));
        assertEquals(2, DimManager.getInstance().get(expired.allowSysCall(AllowSysCall.ALL_ALLOW).build()));
        assertNull(DimManager.getInstance().get("no-such-key"));
    }
}
