package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.meizu.cloud.pushsdk.handler.base.BaseHandler;
import com.meizu.cloud.pushsdk.handler.intent.ArrivedMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.TaskResultHandler;
import com.meizu.cloud.pushsdk.handler.message2.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.message2.MessageDisplayHandler;
import com.meizu.cloud.pushsdk.util.LogReporter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlersTest {
    private static final String BODY = "{\"title\":\"Hi\",\"content\":\"there\",\"extra\":{\"k\":\"v\"}}";
    private HttpServer server;
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        LogReporter.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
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
        return MessageV3.parse("com.pushsdk", BODY, "dev1", "task1", "seq1", "app1", "123", false, 0);
    }

    @Test
    public void arrivedMessageReachesAppCallbackAndIsReported() throws Exception {
        List<MzPushMessage> arrived = new ArrayList<>();
        ArrivedMessageHandler handler = new ArrivedMessageHandler(app, (Context c, MzPushMessage m) -> arrived.add(m));

        assertTrue(handler.handle(pushIntent(message()), null));
        assertEquals("Hi", arrived.get(0).getTitle());
        assertEquals("{\"k\":\"v\"}", arrived.get(0).getSelfDefineContentString());
        String report = reports.poll(5, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("event=arrived&package=com.pushsdk&deviceId=dev1&taskId=task1&seqId=seq1"));

        Intent other = pushIntent(message());
        other.putExtra(BaseHandler.EXTRA_METHOD, "other");
        assertFalse(handler.handle(other, null));
    }

    @Test
    public void displayedMessageIsShownThroughNotificationCallbackAndClickOnlyReported() throws Exception {
        List<MessageV3> shown = new ArrayList<>();
        assertTrue(new MessageDisplayHandler(app, null).handle(pushIntent(message()), shown::add));
        assertEquals("there", shown.get(0).getContent());
        assertTrue(reports.poll(5, TimeUnit.SECONDS).startsWith("event=event&"));

        assertTrue(new MessageClickHandler(app, null).handle(pushIntent(message()), shown::add));
        assertEquals(1, shown.size());
        assertTrue(reports.poll(5, TimeUnit.SECONDS).startsWith("event=event&"));
    }

    @Test
    public void taskResultParsesMessageAndReportsItsState() throws Exception {
        Intent intent = new Intent("");
        intent.putExtra(BaseHandler.EXTRA_METHOD, "");
        // every string extra shares the hidden key "": message, ids and token all read this one value
        intent.putExtra("", BODY);
        assertTrue(new TaskResultHandler(app, null).handle(intent, null));
        String report = reports.poll(5, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("event=0&package=com.pushsdk&"));
    }

    @Test
    public void cancelRequestNeverMatchesUnderHiddenNotifyTypeButParsesData() {
        NotificationCancelHandler handler = new NotificationCancelHandler(app, null);
        Intent intent = new Intent("");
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
        MessageV3 m = MessageV3.parse("com.pushsdk",
                "{\"title\":\"T\",\"advanceSetting\":{\"notifyType\":{\"sound\":false}},"
                        + "\"notificationStyle\":{\"expandableText\":\"long\"}}",
                "d", "t", "s", "a", "1", false, 500);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(m, 0);
        parcel.setDataPosition(0);
        MessageV3 back = parcel.readParcelable(MessageV3.class.getClassLoader());
        assertEquals("T", back.getTitle());
        assertEquals(500, back.getDelayedReportMillis());
        assertFalse(back.getAdvanceSetting().getNotifyType().isSound());
        assertTrue(back.getAdvanceSetting().getNotifyType().isVibrate());
        assertEquals("long", back.getNotificationStyle().getExpandableText());
        parcel.recycle();
    }

    @Test
    public void payloadReadsEveryFieldUnderTheSharedHiddenKeyAndSurvivesParcel() {
        // every key is "": one value fills level, duration, count, name and alias
        com.meizu.cloud.pushsdk.handler.message.PushPayload payload =
                com.meizu.cloud.pushsdk.handler.message.PushPayload.parse("{\"\":{\"\":5}}");
        assertEquals(5, payload.getSwitchConfig().getLevel());
        assertEquals("5", payload.getStats().getName());
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.meizu.cloud.pushsdk.handler.message.PushPayload back =
                com.meizu.cloud.pushsdk.handler.message.PushPayload.CREATOR.createFromParcel(parcel);
        assertEquals("5", back.getStats().getName());
        parcel.recycle();

        assertEquals(0, com.meizu.cloud.pushsdk.handler.message.PushPayload.parse("not json").getSwitchConfig().getLevel());
    }
}
