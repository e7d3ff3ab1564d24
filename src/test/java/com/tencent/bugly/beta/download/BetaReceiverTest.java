/*
 * Exercises BetaReceiver directly with intents built from BetaNotifyManager's intent filter,
 * acting on the task and dialogs held in static instances. Click code 1 downloads
 * BetaNotifyManager.instance.task or, once the download is complete and its MD5 matches, hands it
 * to an installer activity. Code 2 shows the upgrade dialog. Connectivity changes resume a stopped
 * download or, on a metered network, ask whether to go on. Files come from a local HttpServer, and
 * because the receiver works on WorkerThread and other threads, the tests wait through idle() and
 * polling loops before asserting.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.WorkerThread;
import com.tencent.bugly.proguard.FileDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {
    /**
     * Each round posts a marker to WorkerThread and waits up to 5 s for it to run, so work queued
     * before the marker has had its turn; the second round covers work queued by the first round's
     * work. Afterwards it polls for up to 5 s while the current task reports status 2, the running
     * state.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            WorkerThread.getInstance().post(latch::countDown);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        }
        DownloadTask task = BetaNotifyManager.instance.task;
        for (int i = 0; i < 100 && task != null && task.getStatus() == 2; i++) Thread.sleep(50);
    }

    private static File writeTo(File file, byte[] bytes) throws Exception {
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void clicksDownloadInstallAndShowUiAndNetworkResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "APK-BYTES".getBytes();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // hits counts served requests; the test ends expecting exactly 2, the first download and
        // the resume, so the install and dialog clicks fetched nothing.
        server.createContext("/app.apk", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            File save = new File(app.getCacheDir(), "up.apk");
            // The expected MD5 comes from a reference file with the same bytes, so a correct
            // download matches it and a replaced file does not.
            DownloadTask task = new DownloadTask(url, save, FileDigest.hexDigest(writeTo(new File(app.getCacheDir(), "ref.apk"), apk), "MD5"));
            BetaNotifyManager.instance.task = task;
            UpgradeDialog.instance = new UpgradeDialog();
            UpgradeDialog.instance.button = new Button(app);
            BetaReceiver receiver = new BetaReceiver();
            // The int extra selects the action: code 1 is used both to start the download and,
            // once it is complete, to install it.
            Intent click = new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 1);

            receiver.onReceive(app, click);
            idle();
            // Status 1 marks the download complete; the download is also expected to leave a
            // network listener registered under its URL.
            assertEquals(1, task.getStatus());
            assertArrayEquals(apk, Files.readAllBytes(save.toPath()));
            assertTrue(BetaReceiver.netListeners.containsKey(url));
            // The dialog's button showed the download running.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(UpgradeDialog.instance.button.isEnabled());

            // a file that no longer matches the upgrade's MD5 is not installed
            writeTo(save, "REPLACED".getBytes());
            // The same click on a complete task now goes to installation, and the digest mismatch
            // is expected to block it.
            receiver.onReceive(app, click);
            idle();
            assertNull(shadowOf(app).getNextStartedActivity());

            // Restoring the matching bytes lets the same click reach the installer.
            writeTo(save, apk);
            receiver.onReceive(app, click);
            idle();
            Intent install = shadowOf(app).getNextStartedActivity();
            // handed to the PackageInstaller session of huawei's installer activity, not as a file:// URI
            assertEquals(PackageInstallerActivity.class.getName(), install.getComponent().getClassName());
            assertNull(install.getData());

            Dialog upgrade = new Dialog(app);
            // Code 2 is expected to show whatever Dialog BetaNotifyManager.instance.fragment
            // holds; the dialog appears only after both WorkerThread and the main looper have run.
            BetaNotifyManager.instance.fragment = upgrade;
            receiver.onReceive(app, new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 2));
            idle();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(upgrade.isShowing());

            // Network back after a loss: the stopped download starts again.
            task.stop();
            // netStatus 0 records the network as lost, so the connectivity change that follows is
            // handled as the network's return.
            BetaReceiver.netStatus = 0;
            receiver.onReceive(app, new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
            idle();
            assertEquals(1, task.getStatus());
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRunningDownloadOnAMeteredNetworkAsksToGoOnOrStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 3 of the APK's 9 bytes, then the server holds the download open
        server.createContext("/held.apk", ex -> {
            ex.sendResponseHeaders(200, 9);
            ex.getResponseBody().write(new byte[3]);
            ex.getResponseBody().flush();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write(new byte[6]);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/held.apk";
        File save = new File(app.getCacheDir(), "held.apk");
        DownloadTask task = new DownloadTask(url, save, "");
        try {
            BetaNotifyManager.instance.task = task;
            new BetaReceiver().onReceive(app, new Intent(BetaNotifyManager.instance.intentFilter).putExtra("", 1));
            // The download is running once the 3 bytes sent before the server blocks are on disk;
            // status 2 is that running state.
            for (int i = 0; i < 100 && save.length() != 3; i++) Thread.sleep(50);
            assertEquals(2, task.getStatus());

            // Wi-Fi (1) to a metered network (2), as onReceive hands a connectivity change to the listeners
            BetaReceiver.netListeners.get(url).onNetworkChanged(1, 2);
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestDialog returns the last dialog shown, which here is the prompt raised by
            // the metered-network change.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The positive button keeps the download going: the dialog closes and the status stays
            // 2.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(2, task.getStatus());

            // A second change shows the same dialog instance again, so the held reference still
            // works.
            BetaReceiver.netListeners.get(url).onNetworkChanged(1, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            // The negative button stops the download (status 3) and removes its listener.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, task.getStatus());
            assertFalse(BetaReceiver.netListeners.containsKey(url));
        } finally {
            release.countDown();
            // After the release, waits while the file still holds 3 bytes and the task is running,
            // so the held exchange can finish before the server stops.
            for (int i = 0; i < 100 && save.length() == 3 && task.getStatus() == 2; i++) Thread.sleep(50);
            server.stop(0);
        }
    }
}
