/*
 * Runs the push message library under Robolectric: intents parsed into message modes, the
 * data-message service, command results routed to the registered callbacks, and channel creation
 * when the app launches. intentOf builds test intents, drainTaskRunner waits on the library's
 * TaskRunner, and command builds a CommandMessage. Results are read from ShadowLog, from the
 * services the shadowed application started, or from a queue the callbacks fill.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.heytap.mcssdk.handler.CommandMessageHandler;
import com.heytap.mcssdk.utils.ChannelState;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.service.DataMessageCallbackService;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeytapPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Every hidden key is "", so the type extra and every field extra are the same extra.
    private static Intent intentOf(String value) {
        // The value is stored under the single extra key the parsers read, so it serves as the
        // message type and as every field at once.
        return new Intent().putExtra("", value);
    }

    /**
     * Queues a latch countdown on TaskRunner and fails unless it runs within 5 seconds. Tests call
     * this after starting work that runs on TaskRunner.
     */
    private static void drainTaskRunner() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        com.heytap.mcssdk.utils.TaskRunner.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void parsesCommandIntentIntoCommandMode() {
        // A type of 4105 produces exactly one mode, and that mode is a CommandMessage.
        List<BaseMode> modes = com.heytap.mcssdk.d.BaseMessageParser.parseAll(app, intentOf("4105"));
        assertEquals(1, modes.size());
        com.heytap.mcssdk.c.CommandMessage mode = (com.heytap.mcssdk.c.CommandMessage) modes.get(0);
        assertEquals(4105, mode.getType());
        // Every field is read from the same extra, so 4105 also comes back from the one-letter
        // accessors, as a number and as the string "4105".
        assertEquals(4105, mode.e());
        assertEquals(4105, mode.g());
        assertEquals("4105", mode.f());
    }

    @Test
    public void parseRulesForMissingAndMalformedExtras() {
        // A null intent gives null rather than an empty list.
        assertNull(com.heytap.mcssdk.d.BaseMessageParser.parseAll(app, null));
        // missing type stays 4096: no parser takes it
        assertTrue(com.heytap.mcssdk.d.BaseMessageParser.parseAll(app, new Intent()).isEmpty());
        // A type that is not a number gives an empty list, the same as a missing type.
        assertTrue(com.heytap.mcssdk.d.BaseMessageParser.parseAll(app, intentOf("x")).isEmpty());
        // 4105 with a non-numeric code: the command parser fails and yields nothing
        assertNull(new com.heytap.mcssdk.d.CommandMessageParser().parseIntent(new Intent(), 4105));
    }

    @Test
    public void dataIntentToTheDeclaredServiceReachesTheAppAndIsReported() throws Exception {
        // a 4098 message keeps its own type, which the data handler (4103 only) does not take
        for (String type : new String[] {"4098", "4103"})
            Robolectric.buildService(DataMessageCallbackService.class, intentOf(type)).create().startCommand(0, 1);
        // Message handling runs on TaskRunner, so the log is read only after it has drained.
        drainTaskRunner();
        List<String> heard = new java.util.ArrayList<>();
        // Only log lines under the "mcssdk" tag that start with "data message" count as handled
        // data messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mcssdk"))
            if (item.msg.startsWith("data message"))
                heard.add(item.msg);
        // Only the 4103 message was handled, and its task id is also 4103.
        assertEquals(java.util.Collections.singletonList("data message 4103 task 4103"), heard);
        // the statistic goes to the push service's (hidden) package and action
        Shadows.shadowOf(app).getNextStartedService();
        Intent sent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("", sent.getPackage());
        // The statistic carries the handled message's id as the first entry of the taskIds list.
        assertEquals("4103", sent.getStringArrayListExtra("taskIds").get(0));
    }

    @Test
    public void dataMessageCommandFieldComesFromJsonExtra() {
        com.heytap.mcssdk.d.DataMessageParser parser = new com.heytap.mcssdk.d.DataMessageParser();
        // A JSON number in the object comes back as its string, so 1 becomes "1".
        assertEquals("1", parser.readCommand("{\"\":1}"));
        // Text that is not JSON, and null, both give an empty string instead of throwing.
        assertEquals("", parser.readCommand("not json"));
        assertEquals("", parser.readCommand(null));
    }

    @Test
    public void commandResultsGoToTheRightCallbacks() throws Exception {
        // Each callback adds one line. Polling this queue checks both which callback ran and in
        // what order.
        BlockingQueue<String> calls = new ArrayBlockingQueue<>(10);
        PushService service = PushService.getInstance();
        service.setPushCallback(new ICallBackResultService() {
            public void onRegister(int code, String id) { calls.add("register " + code + " " + id); }
            public void onUnRegister(int code) { calls.add("unregister " + code); }
            public void onSetPushTime(int code, String time) { calls.add("time " + code); }
            public void onGetPushStatus(int code, int status) { calls.add("status " + code + " " + status); }
            public void onGetNotificationStatus(int code, int status) { calls.add("notify " + code + " " + status); }
            public void onError(int code, String message) { calls.add("error " + code + " " + message); }
        });
        // The notification switch result goes to this separate callback, not to the
        // ICallBackResultService.
        service.setPushGetAppNotificationCallBack((code, status) -> calls.add("switch " + code + " " + status));
        CommandMessageHandler handler = new CommandMessageHandler();
        // The four commands are a register, a push status, an error and a notification switch. The
        // polls below expect them back in the same order.
        handler.onDataMessage(app, command(12289, 0, "reg-1"), null);
        handler.onDataMessage(app, command(12306, 3, "7"), null);
        handler.onDataMessage(app, command(12287, 5, "bad"), null);
        handler.onDataMessage(app, command(12318, 0, "on"), null);
        assertEquals("register 0 reg-1", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("status 3 7", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("error 5 bad", calls.poll(5, TimeUnit.SECONDS));
        // a switch extra that is no number counts as 0
        assertEquals("switch 0 0", calls.poll(5, TimeUnit.SECONDS));
        // A successful register stores the id returned in its extra.
        assertEquals("reg-1", service.getRegisterID());
        // a failed register keeps the stored id
        handler.onDataMessage(app, command(12289, 1, "reg-2"), null);
        assertEquals("register 1 reg-2", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("reg-1", service.getRegisterID());
    }

    /**
     * The code, result and extra given here come back as the callback arguments checked in
     * commandResultsGoToTheRightCallbacks.
     */
    private static com.heytap.mcssdk.c.CommandMessage command(int code, int result, String extra) {
        com.heytap.mcssdk.c.CommandMessage mode = new com.heytap.mcssdk.c.CommandMessage();
        mode.a(code);
        mode.b(result);
        mode.e(extra);
        return mode;
    }

    @Test
    public void launchMakesTheDefaultChannelAsFarAsTheHiddenServiceName() throws Exception {
        // getSystemService("") is null under the hidden name, so no channel is made and the flag stays false
        Robolectric.buildActivity(com.pushsdk.MainActivity.class).setup();
        // The launch work runs on TaskRunner, so the channel state is checked only after it
        // drains.
        drainTaskRunner();
        assertFalse(ChannelState.getInstance().isChannelCreated());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system NotificationManager holds no channels, which matches the unset flag.
        assertTrue(nm.getNotificationChannels().isEmpty());
        assertEquals("System Default Channel", app.getString(com.pushsdk.R.string.system_default_channel));
    }
}
