package com.vivo.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.vivo.push.PushCoreManager;
import com.vivo.push.VivoTestSupport;
import com.vivo.push.b.o;
import com.vivo.push.b.u;
import com.vivo.push.click.CommandDispatcher;
import com.vivo.push.model.UnvarnishedMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {
    @Test
    public void launchStartsTheClient() {
        Application app = VivoTestSupport.start();
        assertSame(app, PushCoreManager.getInstance().getContext());
    }

    @Test
    public void pushAppIntentsStopAtTheHiddenTokenAndAreReported() throws Exception {
        Application app = VivoTestSupport.start();
        o message = new o();
        message.a = new UnvarnishedMessage("{\"message\":\"hi\"}");
        Intent[] sent = {new Intent("deliver"), new Intent("deliver"), VivoTestSupport.command(999)};
        message.a(sent[0]);
        new u().a(sent[1]);
        for (Intent intent : sent) {
            intent.setComponent(new ComponentName(app, CommandReceiver.class)).putExtra("", "token");
            app.sendBroadcast(intent);
        }
        ShadowLooper.idleMainLooper();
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
        assertFalse(CommandDispatcher.dispatch(app, VivoTestSupport.command(999)));
        assertFalse(CommandDispatcher.dispatch(app, new Intent()));
    }
}
