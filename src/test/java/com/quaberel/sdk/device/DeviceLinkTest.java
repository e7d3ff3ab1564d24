/*
 * Checks in one test that launching the app stores the application context in CoreServiceInfo but
 * links no core package and detects no device. After the package manager is given a matching
 * service, ServiceLinker.initCoreService is expected to link it by recording its package and
 * class, after which a device type is detected and the app name matches the app_name string
 * resource.
 */
package com.quaberel.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreServiceInfo;
import com.pushsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// a sandbox of its own: a fresh process, where no earlier launch has found a core or a device type
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quaberel.sdk")
public class DeviceLinkTest {
    @Test
    public void linksCoreServiceAndDetectsDevice() {
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ctx, CoreServiceInfo.context);
        assertNull(CoreServiceInfo.packageName);
        assertEquals(CoreConsts.Device.NONE.code, DeviceTypeDetector.getDeviceType());

        // The vendor service is found by its (hidden) action.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.vendor.push";
        info.serviceInfo.name = "com.vendor.push.CoreService";
        // Registers the entry for intents with this action, so the package manager's service query
        // made during initCoreService returns it.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(""), info);

        // With the entry above resolvable, the call is expected to return true and fill
        // CoreServiceInfo; the device type checked afterwards is read after this linking.
        assertTrue(ServiceLinker.initCoreService(ctx));
        assertEquals("com.vendor.push", CoreServiceInfo.packageName);
        assertEquals("com.vendor.push.CoreService", CoreServiceInfo.serviceName);
        assertEquals(CoreConsts.Device.SONY.code, DeviceTypeDetector.getDeviceType());
        assertEquals(ctx.getString(com.pushsdk.R.string.app_name), ServiceLinker.getAppName(ctx));
    }
}
