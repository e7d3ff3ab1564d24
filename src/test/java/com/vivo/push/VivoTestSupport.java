package com.vivo.push;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.pushsdk.MainActivity;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.sdk.CommandReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Shared set-up of the vivo tests: the client started by the app against a push core package "com.core". */
public final class VivoTestSupport {
    public static final String CORE = "com.core";

    /** The device has the push core installed; the app is launched (notifications allowed), which starts the client. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo core = new ResolveInfo();
        core.serviceInfo = new ServiceInfo();
        core.serviceInfo.packageName = CORE;
        core.serviceInfo.name = CORE + ".Core";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), core);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        PushCoreManager.getInstance().setCallback(null);
        // drop a link to the core that an earlier test left connected
        com.vivo.push.util.ServiceBinder.a(app, "").unbind();
        Shadows.shadowOf(app).clearStartedServices();
        return app;
    }

    public static android.content.SharedPreferences config(Context context) {
        return context.getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE);
    }

    public static void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Commands to the core go out as started services; the next one, skipping the link's bind intents. */
    public static Intent nextToCore(Application app) {
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        while (intent != null && !intent.hasExtra(PushCommand.KEY_COMMAND)) {
            intent = Shadows.shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    public static int type(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(PushCommand.KEY_COMMAND, -1);
    }

    /** An intent like the push core's for a command type; every hidden field key is "". */
    public static Intent command(int type) {
        return new Intent().putExtra(PushCommand.KEY_COMMAND, type);
    }

    /** Hands a checked intent to the declared receiver, as ReceiverDispatcher does past its checks. */
    public static void deliver(Application app, Intent intent) {
        new CommandReceiver().onCommand(app, intent);
    }

    public static <T extends PushCommand> T decode(T command, Bundle bundle) {
        command.d(new BundleAccessor(bundle));
        return command;
    }

    /** Lets the worker threads of TaskExecutor finish, then runs what they posted to the main thread. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            TaskExecutor.execute(latch::countDown);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
