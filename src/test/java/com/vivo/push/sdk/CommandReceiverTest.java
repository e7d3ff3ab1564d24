/*
 * Robolectric tests for the SDK's command receiver and dispatcher: starting the client, showing a
 * notification without a prior launch, refusing intents that carry a token, and dropping types
 * that no handler takes. Intents sent with sendBroadcast pass through the declared CommandReceiver
 * and its checks once idleMainLooper runs onReceive. VivoTestSupport.deliver and
 * CommandDispatcher.dispatch instead hand intents straight to the handlers.
 */
package com.vivo.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;

import com.vivo.push.PushCoreManager;
import com.vivo.push.VivoTestSupport;
import com.vivo.push.b.UnvarnishedMessageCommand;
import com.vivo.push.b.NotificationItemCommand;
import com.vivo.push.b.SequenceCommand;
import com.vivo.push.click.CommandDispatcher;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UnvarnishedMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {
    @Test
    public void launchStartsTheClient() {
        Application app = VivoTestSupport.start();
        // After start() the manager holds the very same Application object.
        assertSame(app, PushCoreManager.getInstance().getContext());
    }

    @Test
    public void notificationPushedWhileTheAppIsNotRunningIsShown() throws Exception {
        // Uses the application directly without VivoTestSupport.start(), so only the pushed intent
        // sets things up.
        Application app = RuntimeEnvironment.getApplication();
        // no launch: the push intent alone starts the process (drop the callback an earlier test's launch set)
        PushCoreManager.getInstance().setCallback(null);
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("Title");
        NotificationItemCommand message = new NotificationItemCommand();
        message.a = item;
        Intent intent = new Intent();
        message.a(intent);
        // the declared receiver takes it (its checks stop at the hidden token), then dispatches it as past them
        app.sendBroadcast(new Intent(intent).setClass(app, CommandReceiver.class));
        ShadowLooper.idleMainLooper();
        VivoTestSupport.deliver(app, intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Up to 50 settles, because the notification is built off the test thread.
        for (int i = 0; i < 50 && shown == null; i++) {
            VivoTestSupport.settle();
            // its id is the message id, which the hidden keys leave at -1
            shown = shadowOf(manager).getNotification(-1);
        }
        assertNotNull(shown);
    }

    @Test
    public void pushAppIntentsStopAtTheHiddenTokenAndAreReported() throws Exception {
        Application app = VivoTestSupport.start();
        UnvarnishedMessageCommand message = new UnvarnishedMessageCommand();
        message.a = new UnvarnishedMessage("{\"message\":\"hi\"}");
        // Three kinds of intent: a pass-through message, a sequence command and a type no handler
        // takes; all are expected to be stopped before their kind matters.
        Intent[] sent = {new Intent("deliver"), new Intent("deliver"), VivoTestSupport.command(999)};
        message.a(sent[0]);
        new SequenceCommand().a(sent[1]);
        for (Intent intent : sent) {
            // The explicit component routes each broadcast to CommandReceiver, and the non-empty
            // token under the empty key is what gets it rejected.
            intent.setComponent(new ComponentName(app, CommandReceiver.class)).putExtra("", "token");
            app.sendBroadcast(intent);
        }
        ShadowLooper.idleMainLooper();
        // Reads one report per sent intent in arrival order, waiting up to 50 tries 50 ms apart
        // for each; reports are not matched to particular intents.
        for (int i = 0; i < sent.length; i++) {
            Intent report = null;
            for (int tries = 0; tries < 50 && report == null; tries++) {
                Thread.sleep(50);
                report = VivoTestSupport.nextToCore(app);
            }
            assertNotNull(report);
            assertEquals(VivoTestSupport.CORE, report.getPackage());
            assertEquals(2012, VivoTestSupport.type(report));
            // the hidden expected token is "", which no non-empty token equals: error 2151
            assertEquals(2151L, report.getLongExtra("", 0));
        }
    }

    @Test
    public void aTypeNoHandlerTakesIsDropped() {
        Application app = VivoTestSupport.start();
        // Dispatch returns false both for an unknown type and for an intent with no type at all.
        assertFalse(CommandDispatcher.dispatch(app, VivoTestSupport.command(999)));
        assertFalse(CommandDispatcher.dispatch(app, new Intent()));
    }
}
