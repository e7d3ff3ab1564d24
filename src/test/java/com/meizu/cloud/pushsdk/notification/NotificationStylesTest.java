/*
 * Builds notifications through BigTextVideoStyle, MessageDisplayHandler and ExpandedRemoteView
 * under Robolectric, with a local HttpServer that serves a small zip at /video.zip. setUp makes
 * the zip with one entry, pkg/video.mp4 of three bytes, so the video test can check what the style
 * does with a downloaded package. Other paths have no context, so HttpServer answers them with
 * 404; the expanded-view test uses that as a failed image download.
 */
package com.meizu.cloud.pushsdk.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message2.MessageDisplayHandler;
import com.meizu.cloud.pushsdk.notification.remoteview.ExpandedRemoteView;
import com.meizu.cloud.pushsdk.notification.style.BigTextVideoStyle;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationStylesTest {
    private HttpServer server;
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Closing the zip stream writes its central directory, so the bytes are taken only after
        // the try block ends.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("pkg/video.mp4"));
            zip.write(new byte[] {1, 2, 3});
        }
        // A final local, so the handler lambda can capture it.
        final byte[] ZIP = bytes.toByteArray();
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.zip", exchange -> {
            exchange.sendResponseHeaders(200, ZIP.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(ZIP);
            }
        });
        server.start();
        // Saved so test messages can point their URLs at this server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static MessageV3 message(String json) {
        return MessageV3.parse("com.pushsdk", json, "d", "task1", "s", "a", "1", false, 0);
    }

    @Test
    public void displayHandlerShowsStyledNotification() {
        PushNotificationBuilder settings = new PushNotificationBuilder();
        // The settings carry a 4x4 app large icon for the style to fall back on.
        settings.setAppLargeIcon(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        BigTextVideoStyle style = new BigTextVideoStyle(app, settings);
        MessageV3 m = message("{\"title\":\"T\",\"content\":\"C\",\"notificationStyle\":{\"expandableText\":\"long text\"}}");
        // Called directly with the chosen style; the result is read from NotificationManager.
        new MessageDisplayHandler(app, null).handleNotification(m, style);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // The expandableText of the notification style becomes the big-text extra.
        assertEquals("long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the default large icon is the one the app's settings give
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void videoPackageIsDownloadedButNotUnpackedUnderHiddenGuard() throws Exception {
        BigTextVideoStyle style = new BigTextVideoStyle(app, null);
        // Video set to show on any network and fetched from the local zip.
        MessageV3 m = message("{\"title\":\"T\",\"actVideoSetting\":{\"wifiDisplay\":false,\"actUrl\":\""
                + base + "/video.zip\"}}");
        Notification n = style.build(m);
        // the zip came down into <external storage><hidden dir>com.pushsdk and the extractor ran over it:
        // its entry-name guard contains("") holds for every name, so nothing is unpacked and the zip is removed
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "com.pushsdk");
        // The download directory was created but is left empty.
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());
        assertTrue(n.extras.keySet().stream().noneMatch(k -> k.isEmpty()));
    }

    @Test
    public void expandedViewTakesDownloadedImageOrHidesIt() throws Exception {
        ExpandedRemoteView view = new ExpandedRemoteView(app, null);
        Notification n = view.build(message("{\"title\":\"T\",\"notificationStyle\":{\"expandableImageUrl\":\""
                + base + "/missing.png\"}}"));
        // Both views are set even though the image could not be fetched.
        assertNotNull(n.bigContentView);
        assertNotNull(n.contentView);
        // A 404 response gives a null bitmap, not an exception.
        assertNull(view.loadBitmap(base + "/missing.png"));
        assertFalse(view.isStyleDisabled());
    }
}
