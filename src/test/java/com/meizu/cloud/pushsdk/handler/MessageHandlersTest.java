/*
 * Tests the push message handlers both through PushMessageReceiver and one at a time, with
 * LogReporter's reportUrl pointed at a local HttpServer. The server puts the query string of every
 * report on a blocking queue; tests poll it with a 5 s timeout, so each assertion matches the next
 * report in send order. A second context serves a 3x5 PNG at /icon.png and a 404 for any other
 * /icon path. deliver sends a broadcast, idles the main looper and then waits on the receiver's
 * pending result, because the receiver finishes the broadcast off the main thread. The remaining
 * tests check parsing of MessageV3 and PushPayload and their Parcel round trips.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.Parcel;

import com.meizu.cloud.pushsdk.PushMessageReceiver;

import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.handler.intent.ArrivedMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.message2.MessageClickHandler;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.LogReporter;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlersTest {
    /**
     * A title, a content and an extra object; the extra comes back as JSON text from
     * getSelfDefineContentString.
     */
    private static final String BODY = "{\"title\":\"Hi\",\"content\":\"there\",\"extra\":{\"k\":\"v\"}}";
    private HttpServer server;
    /**
     * The server thread adds and the test thread polls; poll returns null on timeout, so a missing
     * report fails the assertion instead of hanging.
     */
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A 3x5 RGB PNG encoded once per test; its width of 3 identifies it in the large-icon
        // test.
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", icon);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path not under /icon lands here; getQuery returns the raw query, or null when
        // there is none, and length -1 sends no body.
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // HttpServer picks the longest matching context prefix, so both /icon.png and
        // /icon-missing.png reach this handler instead of "/".
        server.createContext("/icon", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? icon.size() : -1);
            if (found) {
                icon.writeTo(exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        // A static field, so every report sent during the test goes to /report on this server.
        LogReporter.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
        // Reset so later tests do not post reports to a stopped server.
        LogReporter.reportUrl = null;
        server.stop(0);
    }

    // action, method and the message extra are all hidden keys/values: "" under the stand-in
    private static Intent pushIntent(MessageV3 message) {
        Intent intent = new Intent("");
        intent.putExtra(BaseHandler.EXTRA_METHOD, "");
        intent.putExtra("", message);
        return intent;
    }

    private static MessageV3 message() {
        // Device dev1, task task1, sequence seq1 and timestamp "123" are the values that show up
        // in the report queries.
        return MessageV3.parse("com.pushsdk", BODY, "dev1", "task1", "seq1", "app1", "123", false, 0);
    }

    private void deliver(Intent intent) throws Exception {
        // setClass makes the broadcast explicit, so only PushMessageReceiver gets it.
        app.sendBroadcast(intent.setClass(app, PushMessageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver handles it on the part's executor and finishes the broadcast when done
        BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver)
                .filter(r -> r instanceof PushMessageReceiver).findFirst().get();
        // The shadow's future completes when the receiver calls finish on its pending result;
        // waiting up to 5 s keeps assertions from running before the handler is done.
        ShadowBroadcastPendingResult result = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
        result.getFuture().get(5, TimeUnit.SECONDS);
    }

    @Test
    public void receiverShowsPushedMessageAndItsTaskResultRemovesTheEntry() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // under the stand-in every message intent matches the receiver's first handler, MessageDisplayHandler
        deliver(pushIntent(message()));
        // The notification's title is the message title "Hi".
        assertEquals("Hi", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Showing the message stores its notification id under package and task id; a nonzero
        // lookup means it was recorded.
        assertNotEquals(0, AliasStore.getNotificationIdByAlias(app, "com.pushsdk", "task1"));
        // ReportParams query: app id, device id, push id, message id, all under the hidden key "", then the event
        assertEquals("=&=dev1&=&=task1&event=event&seq_id=seq1&push_timestamp=123", reports.poll(5, TimeUnit.SECONDS));

        // A second intent with no message, only the task id as a string extra; the receiver treats
        // it as a task result.
        Intent result = new Intent("");
        result.putExtra(BaseHandler.EXTRA_METHOD, "");
        // every string extra shares the hidden key "": message, ids and token all read this one value
        result.putExtra("", "task1");
        deliver(result);
        // After the task result the stored entry is gone, so the lookup gives 0.
        assertEquals(0, AliasStore.getNotificationIdByAlias(app, "com.pushsdk", "task1"));
        assertEquals("=&=task1&=&=task1&event=0&seq_id=task1&push_timestamp=task1", reports.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void receiverShowsTheLargeIconGivenByUrlOrGoesOnWithoutIt() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The large-icon width for each case, or 0 when the notification has none.
        int[] widths = new int[2];
        String[] icons = {"/icon.png", "/icon-missing.png"};
        for (int i = 0; i < icons.length; i++) {
            // Cleared each round so get(0) is the notification posted in this round.
            nm.cancelAll();
            deliver(pushIntent(MessageV3.parse("com.pushsdk", "{\"title\":\"Hi\",\"appIconSetting\":"
                    + "{\"defaultLargeIcon\":false,\"largeIconUrl\":\"" + base + icons[i] + "\"}}",
                    "dev1", "task1", "seq1", "app1", "123", false, 0)));
            Icon icon = shadowOf(nm).getAllNotifications().get(0).getLargeIcon();
            // The icon is loaded back as a BitmapDrawable to read its pixel width.
            widths[i] = icon == null ? 0 : ((BitmapDrawable) icon.loadDrawable(app)).getBitmap().getWidth();
        }
        // the fetched 3x5 icon; a failed fetch still shows the notification, with the app's icon if any
        assertEquals(3, widths[0]);
        // A failed fetch still posts a notification, but not with the fetched 3-pixel-wide icon.
        assertNotEquals(3, widths[1]);
    }

    @Test
    public void receiverTakesIntentWithoutMessageAsEmptyTaskResult() throws Exception {
        Intent intent = new Intent("");
        intent.putExtra(BaseHandler.EXTRA_METHOD, "");
        // Carries the method extra but no message extra at all.
        deliver(intent);
        // the message handlers find no message; the task result handler reads its fields as absent
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        // Every field in the report is empty and the event is 0.
        assertEquals("=&=&=&=&event=0&seq_id=&push_timestamp=", reports.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void arrivedMessageReachesAppCallbackAndIsReported() throws Exception {
        List<MzPushMessage> arrived = new ArrayList<>();
        // The app callback collects each message handed to it.
        ArrivedMessageHandler handler = new ArrivedMessageHandler(app, (Context c, MzPushMessage m) -> arrived.add(m));

        // true means the handler took the intent; it is called with null as the second argument.
        assertTrue(handler.handle(pushIntent(message()), null));
        assertEquals("Hi", arrived.get(0).getTitle());
        // The extra object comes back as its JSON text, not as a map.
        assertEquals("{\"k\":\"v\"}", arrived.get(0).getSelfDefineContentString());
        assertEquals("=&=dev1&=&=task1&event=arrived&seq_id=seq1&push_timestamp=123", reports.poll(5, TimeUnit.SECONDS));

        Intent other = pushIntent(message());
        // A different method makes the handler decline with false.
        other.putExtra(BaseHandler.EXTRA_METHOD, "other");
        assertFalse(handler.handle(other, null));
    }

    @Test
    public void clickIsOnlyReported() throws Exception {
        List<MessageV3> shown = new ArrayList<>();
        // The handler takes the intent, yet the display callback is never called; only the report
        // is sent.
        assertTrue(new MessageClickHandler(app, null).handle(pushIntent(message()), shown::add));
        assertTrue(shown.isEmpty());
        assertEquals("=&=dev1&=&=task1&event=event&seq_id=seq1&push_timestamp=123", reports.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelRequestNeverMatchesUnderHiddenNotifyTypeButParsesData() {
        NotificationCancelHandler handler = new NotificationCancelHandler(app, null);
        Intent intent = new Intent("");
        // The data is JSON with notification id 7 and a statistics block holding a device id and
        // task id.
        intent.putExtra(BaseHandler.EXTRA_DATA,
                "{\"notificationId\":7,\"statistics\":{\"deviceId\":\"dev1\",\"taskId\":\"t9\"}}");
        // the notify type is a number, compared with the hidden value ""
        assertFalse(handler.handle(intent, null));
        com.meizu.cloud.pushsdk.handler.message.CancelRequest request =
                (com.meizu.cloud.pushsdk.handler.message.CancelRequest) handler.extractMessage(intent);
        assertEquals(7, request.getNotificationId());
        assertEquals("t9", request.getPayload().getStatistics().getTaskId());
    }

    @Test
    public void messageSurvivesParcelWithItsSettings() {
        // Only sound is set in notifyType; vibrate is absent from the JSON and reads true after
        // the round trip. The last argument, 500, returns as getDelayedReportMillis.
        MessageV3 m = MessageV3.parse("com.pushsdk",
                "{\"title\":\"T\",\"advanceSetting\":{\"notifyType\":{\"sound\":false}},"
                        + "\"notificationStyle\":{\"expandableText\":\"long\"}}",
                "d", "t", "s", "a", "1", false, 500);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(m, 0);
        // Rewinds to the start before reading; readParcelable needs a class loader that can load
        // MessageV3.
        parcel.setDataPosition(0);
        MessageV3 back = parcel.readParcelable(MessageV3.class.getClassLoader());
        assertEquals("T", back.getTitle());
        assertEquals(500, back.getDelayedReportMillis());
        assertFalse(back.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(back.getAdvanceSetting().getNotifyType().isVibrate());
        assertEquals("long", back.getNotificationStyle().getExpandableText());
        // Returns the parcel to the pool once reading is done.
        parcel.recycle();
    }

    @Test
    public void payloadReadsEveryFieldUnderTheSharedHiddenKeyAndSurvivesParcel() {
        // every key is "": one value fills level, duration, count, name and alias
        com.meizu.cloud.pushsdk.handler.message.PushPayload payload =
                com.meizu.cloud.pushsdk.handler.message.PushPayload.parse("{\"\":{\"\":5}}");
        // The same number 5 reads as the int level and as the string "5" for the name.
        assertEquals(5, payload.getSwitchConfig().getLevel());
        assertEquals("5", payload.getStats().getName());
        Parcel parcel = Parcel.obtain();
        // Written and read straight through writeToParcel and CREATOR, so no class name is stored
        // and no class loader is needed.
        payload.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.meizu.cloud.pushsdk.handler.message.PushPayload back =
                com.meizu.cloud.pushsdk.handler.message.PushPayload.CREATOR.createFromParcel(parcel);
        assertEquals("5", back.getStats().getName());
        parcel.recycle();

        // Unparsable input gives a payload with level 0 instead of an exception.
        assertEquals(0, com.meizu.cloud.pushsdk.handler.message.PushPayload.parse("not json").getSwitchConfig().getLevel());
    }
}
