/*
 * Robolectric tests that push notification, pass-through, click and withdraw commands through the
 * SDK and check three things: what it shows, what it tells the app through a RecordingCallback,
 * and what it reports back to the core package. Each report is read with reported(), which turns a
 * queued intent into one comparable number. The assertions must therefore follow the order in
 * which the SDK sends its reports. Commands sent with VivoTestSupport.deliver are first answered
 * with an arrival acknowledgement, while a handler run directly sends only its own result. Flags
 * in the config preferences switch push and signature checks on and off between cases.
 */
package com.vivo.push.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.PushCoreManager;
import com.vivo.push.VivoTestSupport;
import com.vivo.push.BundleAccessor;
import com.vivo.push.b.UnvarnishedMessageCommand;
import com.vivo.push.b.NotificationCommand;
import com.vivo.push.b.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UnvarnishedMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The next report to the core, waiting a while for the handler's thread. */
    private static long reported(Application app) throws InterruptedException {
        Intent report = VivoTestSupport.nextToCore(app);
        // Up to 40 retries 50 ms apart give the handler's thread about two seconds; if no report
        // arrives, -1 is returned, which is how the tests assert that nothing was sent.
        for (int i = 0; i < 40 && report == null; i++) {
            Thread.sleep(50);
            report = VivoTestSupport.nextToCore(app);
        }
        // A type 2012 report yields its long extra under the empty key and any other type yields
        // its type negated, so a type 2013 intent reads as -2013 and a 2012 report carrying 1030
        // reads as 1030; the sign keeps the two kinds apart.
        return report == null ? -1 : (VivoTestSupport.type(report) == 2012 ? report.getLongExtra("", -1) : -VivoTestSupport.type(report));
    }

    @Test
    public void arrivingNotificationIsDownloadedShownAndReported() throws Exception {
        Application app = VivoTestSupport.start();
        // Installs the core package at version 1400, which the report checked after the
        // notification is shown depends on.
        VivoTestSupport.install(VivoTestSupport.CORE, 1400);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG, so both the downloaded icon and the downloaded picture decode as images.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler answers every path with the same
        // PNG and counts each request in hits.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle("Title");
            item.setIconUrl(base + "/icon.png");
            item.setPurePicUrl(base + "/pic.png");
            item.setShowBigPicOnMobileNet(true);
            NotificationItemCommand message = new NotificationItemCommand();
            message.a = item;
            Intent intent = new Intent();
            // Writes the item into the intent in the form the SDK reads back on delivery.
            message.a(intent);
            RecordingCallback callback = new RecordingCallback();
            PushCoreManager.getInstance().setCallback(callback);
            VivoTestSupport.deliver(app, intent);

            assertEquals(-2013, reported(app)); // the arrival ack
            assertEquals("arrived Title", callback.next());
            Notification shown = null;
            // The notification appears only after the images are downloaded off the test thread,
            // so pending work is settled up to 50 times before giving up.
            for (int i = 0; i < 50 && shown == null; i++) {
                VivoTestSupport.settle();
                // its id is the message id, which the hidden keys leave at -1
                shown = Shadows.shadowOf(notifications(app)).getNotification(-1);
            }
            assertNotNull(shown);
            assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
            // Two requests: the icon URL and the picture URL, each fetched once.
            assertEquals(2, hits.get());
            assertEquals(6, reported(app)); // shown, core version 1400

            // the app shows it itself: only reported
            callback.showsItself = true;
            // The same intent is delivered again, so the callback's return value is the only thing
            // that differs from the first run.
            VivoTestSupport.deliver(app, intent);
            assertEquals(-2013, reported(app));
            assertEquals("arrived Title", callback.next());
            VivoTestSupport.settle();
            assertEquals(2120, reported(app));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
        // push switched off: 1020 and no callback
        VivoTestSupport.config(app).edit().putBoolean("enable_push", false).apply();
        // With push switched off, command type 4 is answered with 1020 after the arrival
        // acknowledgement.
        VivoTestSupport.deliver(app, VivoTestSupport.command(4));
        assertEquals(-2013, reported(app));
        assertEquals(1020, reported(app));
        // push on but no item in the message: 1027
        VivoTestSupport.config(app).edit().putBoolean("enable_push", true).apply();
        // The same command as before, which now gets past the push flag and is rejected with 1027
        // because it carries no item.
        VivoTestSupport.deliver(app, VivoTestSupport.command(4));
        assertEquals(-2013, reported(app));
        assertEquals(1027, reported(app));
    }

    @Test
    public void passThroughMessageReachesTheApp() throws Exception {
        Application app = VivoTestSupport.start();
        UnvarnishedMessageCommand command = new UnvarnishedMessageCommand();
        // The payload is JSON whose message field reaches the callback as the line "message hi".
        command.a = new UnvarnishedMessage("{\"message\":\"hi\"}");
        Intent intent = new Intent();
        command.a(intent);
        RecordingCallback callback = new RecordingCallback();
        PushCoreManager.getInstance().setCallback(callback);
        VivoTestSupport.deliver(app, intent);
        assertEquals(-2013, reported(app));
        assertEquals("message hi", callback.next());
        // with signature checks on and no core key, the message is refused with 1021
        VivoTestSupport.config(app).edit().putBoolean("signature_check", true).putBoolean("verify", true).apply();
        VivoTestSupport.deliver(app, intent);
        // The arrival acknowledgement is still sent before the refusal, and afterwards the
        // callback queue must stay empty.
        assertEquals(-2013, reported(app));
        assertEquals(1021, reported(app));
        assertNull(callback.calls.poll());
    }

    @Test
    public void clickOpensTheTargetAndTellsTheApp() throws Exception {
        Application app = VivoTestSupport.start();
        InsideNotificationItem item = new InsideNotificationItem();
        item.setSkipType(2);
        item.setSkipContent("https://example.org/page");
        item.getParams().put("k", "v");
        RecordingCallback callback = new RecordingCallback();
        // The handler is built and run directly with message id 7, so no arrival acknowledgement
        // comes first and 1030 is the first report read.
        ClickSkipHandler handler = new ClickSkipHandler(new NotificationCommand(app.getPackageName(), 7L, item));
        handler.setCallback(callback);
        // Skip type 2 opens the URL in skipContent as the started intent's data and copies each
        // param into an extra.
        handler.run();
        assertEquals(1030, reported(app));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/page", opened.getDataString());
        assertEquals("v", opened.getStringExtra("k"));
        VivoTestSupport.settle();
        assertEquals("clicked 2", callback.next());

        // an intent for another package is refused and the app is not told
        item.setSkipType(4);
        item.setSkipContent("intent:#Intent;component=com.other/.Main;end");
        // The same handler runs again after the item changes: skip type 4 reads skipContent as an
        // intent URI, and because its component belongs to com.other nothing is started, though
        // 1030 is still reported.
        handler.run();
        assertEquals(1030, reported(app));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        VivoTestSupport.settle();
        assertNull(callback.calls.poll());

        // a click for another package's token does nothing
        new ClickSkipHandler(new NotificationCommand("com.other", 7L, item)).run();
        // Only the package in the command differs; since no report is sent at all, reported()
        // times out and returns -1.
        assertEquals(-1, reported(app));
    }

    @Test
    public void withdrawCancelsTheNotificationUnlessTheSignatureFails() throws Exception {
        Application app = VivoTestSupport.start();
        // Posts notification 5 through the platform manager so that the withdraw command has
        // something to cancel.
        notifications(app).notify(5, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        // Command type 20 carries the notification id 5 as a long under the empty key.
        Intent withdraw = VivoTestSupport.command(20).putExtra("", 5L);

        // Turning on verify alone is enough for the refusal; unlike the pass-through case, no
        // signature_check flag is set.
        VivoTestSupport.config(app).edit().putBoolean("verify", true).apply();
        VivoTestSupport.deliver(app, withdraw);
        assertEquals(1021, reported(app));
        assertEquals(1, Shadows.shadowOf(notifications(app)).size());

        VivoTestSupport.config(app).edit().putBoolean("verify", false).apply();
        VivoTestSupport.deliver(app, withdraw);
        assertEquals(1031, reported(app));
        assertEquals(0, Shadows.shadowOf(notifications(app)).size());
        // nothing left to withdraw: no report
        VivoTestSupport.deliver(app, withdraw);
        // A third delivery finds no notification 5, and the test expects silence rather than an
        // error report.
        assertEquals(-1, reported(app));
    }
}
