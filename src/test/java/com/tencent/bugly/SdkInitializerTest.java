/*
 * Drives SDK start-up against a local JDK HttpServer: start-up applies a BuglyStrategy, starts the
 * registered modules that are not disabled, and fetches a strategy from
 * StrategyManager.strategyUrl. When that strategy names an upgrade, it posts a notification whose
 * tap downloads the upgrade. SdkInitializer's static initialized flag is cleared before each test
 * so that start-up can run again. Each test points the static strategyUrl at its own server and
 * clears it in finally. Background work is awaited by polling every 50 ms for up to 100 rounds,
 * about 5 s.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.pushsdk.MainActivity;
import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.ui.BetaNotifyManager;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.common.info.AppInfo;
import com.tencent.bugly.crashreport.common.strategy.StrategyManager;
import com.tencent.bugly.proguard.BuglyConfig;
import com.tencent.bugly.proguard.LocalStore;
import com.tencent.bugly.proguard.ModuleChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    /**
     * Records the isDebug flag of every init call, so tests see both whether the module was
     * started and how often.
     */
    static class Module extends BuglyModule {
        final List<Boolean> inits = new ArrayList<>();

        Module(int id) {
            this.id = id;
        }

        @Override
        public void init(Context context, boolean isDebug, BuglyStrategy strategy) {
            inits.add(isDebug);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The flag is static and can carry over between tests run in the same process; clearing it
        // by reflection lets each test's launch or initSdk call start up again.
        Field initialized = SdkInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    /**
     * Serves a strategy whose upgrade is the server's /apk, starts the server, gives the app its id (the meta-data
     * key is hidden: "" under the stand-in) and launches the app; returns once the upgrade's notification is posted.
     */
    private static NotificationManager startWithUpgrade(Context ctx, HttpServer server) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The served strategy's url field points back at this same server's /apk path, so the
        // upgrade download also stays local.
        byte[] upgrade = ("{\"url\": \"" + base + "/apk\"}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/strategy", ex -> {
            ex.sendResponseHeaders(200, upgrade.length);
            ex.getResponseBody().write(upgrade);
            ex.close();
        });
        server.start();
        StrategyManager.strategyUrl = base + "/strategy";
        Bundle meta = new Bundle();
        // Launch-time start-up reads the app id 900 from the manifest meta-data; without an id the
        // launch starts nothing, as the init test checks.
        meta.putString("", "900");
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData = meta;
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // Returns after the wait even if no notification was posted, which leaves the caller's
        // get(0) to fail.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) Thread.sleep(50);
        return nm;
    }

    @Test
    public void startFetchesTheStrategyWhoseUpgradeTheNotificationClickDownloads() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] apk = {'P', 'K', 3, 4};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        try {
            NotificationManager nm = startWithUpgrade(ctx, server);
            assertEquals("900", AppInfo.getInstance(ctx).getMetaDataAppId());
            // The task that the posted notification stands for is held in
            // BetaNotifyManager.instance, and its URL is the strategy's url field.
            DownloadTask task = BetaNotifyManager.instance.task;
            assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/apk", task.getDownloadUrl());

            // Sending the content intent imitates a tap; idling the main looper runs what the tap
            // posted there, which starts the download off the main thread.
            shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Status 1 is the state these tests treat as a finished download; at that point the
            // saved file must hold exactly the served bytes.
            for (int i = 0; i < 100 && task.getStatus() != 1; i++) Thread.sleep(50);
            assertArrayEquals(apk, Files.readAllBytes(task.getSaveFile().toPath()));
        } finally {
            // Clearing the static URL in finally keeps a failed assertion from leaving the next
            // test pointed at a stopped server.
            StrategyManager.strategyUrl = null;
            server.stop(0);
        }
    }

    @Test
    public void initAppliesStrategyStartsModulesAndQueriesServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] answer = {1, 2, 3};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/strategy", ex -> {
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            StrategyManager.strategyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/strategy";
            Module on = new Module(5);
            Module off = new Module(6);
            SdkInitializer.registerModule(on);
            SdkInitializer.registerModule(off);
            // Module 6 is in ModuleChecker's disabled set, so start-up is expected to init module
            // 5 and skip module 6.
            ModuleChecker.getInstance(ctx).disabled.add(6);

            // No app id in the manifest's meta-data: nothing starts.
            SdkInitializer.initialize(ctx);
            assertTrue(on.inits.isEmpty());

            BuglyStrategy strategy = new BuglyStrategy().setAppVersion("2.0").setAppChannel("beta")
                    .setAppPackageName("com.example.app").setDeviceID("dev1").setUploadProcess(false)
                    .setBuglyLogUpload(false);
            SdkInitializer.initSdk(ctx, "900", true, strategy);
            // A second initSdk with another id and debug off is expected to change nothing: the
            // checks below still see id 900, debug on and a single init of module 5.
            SdkInitializer.initSdk(ctx, "901", false, strategy);

            AppInfo info = AppInfo.getInstance(ctx);
            assertEquals("900", info.getAppId());
            assertEquals("2.0", info.appVersion);
            assertEquals("beta", info.appChannel);
            assertEquals("com.example.app", info.packageName);
            assertEquals("dev1", info.getDeviceId());
            assertFalse(info.uploadProcess);
            assertFalse(BuglyConfig.logUploadEnabled);
            assertTrue(SdkInitializer.debugMode);
            assertArrayEquals("beta".getBytes(), LocalStore.getInstance(ctx, null).getAll(556, null, true).get(""));
            assertEquals(List.of(true), on.inits);
            assertTrue(off.inits.isEmpty());

            StrategyManager manager = StrategyManager.getInstance(ctx, null);
            // The strategy fetch runs in the background; once it arrives, manager.strategy is
            // expected to hold the raw response body.
            for (int i = 0; i < 100 && manager.strategy == null; i++) Thread.sleep(50);
            assertArrayEquals(answer, manager.strategy);
        } finally {
            StrategyManager.strategyUrl = null;
            server.stop(0);
        }
    }

    /**
     * Drains the main looper after sending, so whatever the tap posted there has run before the
     * caller starts polling.
     */
    private static void tap(PendingIntent click) throws Exception {
        click.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOrTheNetworkLossStopsTheDownloadWhileItRuns() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Until release is counted down, the /apk handler stays blocked mid-response, which keeps
        // the download running.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the server start a second /apk exchange while the first handler is
        // still blocked; without an executor, exchanges run on the server's own dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        // 3 of the APK's 9 bytes, then the server holds the download open
        server.createContext("/apk", ex -> {
            ex.sendResponseHeaders(200, 9);
            ex.getResponseBody().write(new byte[3]);
            ex.getResponseBody().flush();
            // served counts the exchanges that have sent their first 3 bytes, so the test can tell
            // the second run of the download from the first.
            served.incrementAndGet();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write(new byte[6]);
            ex.close();
        });
        try {
            NotificationManager nm = startWithUpgrade(ctx, server);
            DownloadTask task = BetaNotifyManager.instance.task;
            File save = task.getSaveFile();
            PendingIntent click = shadowOf(nm).getAllNotifications().get(0).contentIntent;

            tap(click);
            for (int i = 0; i < 100 && (served.get() < 1 || save.length() != 3); i++) Thread.sleep(50);
            // A tap while the download runs is expected to stop it (status 3) and keep the 3 bytes
            // already saved.
            tap(click);
            for (int i = 0; i < 100 && task.getStatus() != 3; i++) Thread.sleep(50);
            assertEquals(3, task.getStatus());
            assertEquals(3, save.length());

            // A tap runs it again; the loss of the network stops it.
            tap(click);
            for (int i = 0; i < 100 && (served.get() < 2 || save.length() != 3); i++) Thread.sleep(50);
            assertEquals(2, task.getStatus());
            // With no active network, a connectivity-change broadcast handed to a new BetaReceiver
            // is expected to stop the running download.
            shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            new BetaReceiver().onReceive(ctx, new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
            for (int i = 0; i < 100 && task.getStatus() != 3; i++) Thread.sleep(50);
            assertEquals(3, task.getStatus());
        } finally {
            // Counting down first frees any handlers still blocked on release before the server
            // stops.
            release.countDown();
            StrategyManager.strategyUrl = null;
            server.stop(0);
        }
    }
}
