/*
 * Follows commands from the client to the push core in an app set up by the shared start() helper.
 * PushCommandSender either starts the core's service with the command as extras or, once a bound
 * Messenger link is up, sends the command as a Message. A push request to a package that is not
 * installed sends nothing. PushCoreManager.dispatchCommand routes client commands by the stored
 * account state. Outgoing service intents are read back with nextToCore, and dispatch waits for
 * TaskExecutor and the main looper to settle before asserting.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.push.b.y;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.command2.TagListCommand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SendAndDispatchTest {
    @Test
    public void serviceCommandGoesOverTheBoundLinkOnceConnected() {
        Application app = VivoTestSupport.start();
        List<Message> received = new ArrayList<>();
        // Each Message is copied because the framework recycles a Message once handleMessage
        // returns.
        Messenger core = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(Message.obtain(message));
            }
        });
        // A bind to the core's action in its package is answered with this Messenger's binder, so
        // the client's link connects to the handler above.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("").setPackage(VivoTestSupport.CORE), new ComponentName(VivoTestSupport.CORE, "Core"), core.getBinder());

        // first send: the link is only being bound, so the command goes out as a started service
        PushCommandSender.sendServiceCommand(app, VivoTestSupport.CORE, new y("first"));
        Intent started = VivoTestSupport.nextToCore(app);
        assertEquals(VivoTestSupport.CORE, started.getPackage());
        assertEquals(2008, VivoTestSupport.type(started));
        assertEquals(app.getPackageName(), started.getStringExtra(PushCommand.KEY_CLIENT_PKG));
        assertEquals("first", started.getStringExtra(""));

        // Idling the main looper delivers the service connection, so the link is ready for the
        // second send.
        ShadowLooper.idleMainLooper();
        PushCommandSender.sendServiceCommand(app, VivoTestSupport.CORE, new y("second"));
        ShadowLooper.idleMainLooper();
        // The second command is expected only as a Message over the link, not as a started
        // service.
        assertNull(VivoTestSupport.nextToCore(app));
        assertEquals(1, received.size());
        assertEquals("second", received.get(0).getData().getString(""));
        assertEquals(VivoTestSupport.CORE, received.get(0).getData().getString(BundleAccessor.KEY_TARGET_PKG));
    }

    @Test
    public void pushRequestGoesOnlyToAnInstalledPackage() {
        Application app = VivoTestSupport.start();
        // com.absent is not installed, so no intent goes out.
        PushCommandSender.sendPushRequest(app, new y("x"), "com.absent");
        assertNull(VivoTestSupport.nextToCore(app));

        VivoTestSupport.install("com.peer", 1);
        PushCommandSender.sendPushRequest(app, new y("x"), "com.peer");
        Intent request = VivoTestSupport.nextToCore(app);
        assertEquals("com.peer", request.getPackage());
        assertEquals(1048576, request.getFlags());
        assertEquals(2008, VivoTestSupport.type(request));
        assertEquals("com.peer", request.getStringExtra(BundleAccessor.KEY_TARGET_PKG));
        // the last write to the hidden key is the key-store public key, absent here
        assertNull(request.getStringExtra(""));
    }

    @Test
    public void clientCommandsAreRoutedByAccountState() throws Exception {
        Application app = VivoTestSupport.start();
        TagListCommand tags = new TagListCommand(true, app.getPackageName(), new ArrayList<>());
        tags.setAlias("req-1");
        // With an alias as the request id and the core installed, the command is expected to be
        // forwarded as type 2002.
        dispatch(tags);
        Intent sent = VivoTestSupport.nextToCore(app);
        assertEquals(2002, VivoTestSupport.type(sent));
        assertEquals(VivoTestSupport.CORE, sent.getPackage());

        // a command without a request id is answered with an error and not sent
        TagListCommand noId = new TagListCommand(true, app.getPackageName(), new ArrayList<>());
        dispatch(noId);
        assertNull(VivoTestSupport.nextToCore(app));

        // logged out: the request gets 1004 and a NOOP goes to the core instead
        VivoTestSupport.config(app).edit().putBoolean("account_logout", true).apply();
        dispatch(tags);
        assertEquals(2001, VivoTestSupport.type(VivoTestSupport.nextToCore(app)));
        // The 1004 result is stored under the alias, which is how getCommandResult finds it.
        assertEquals(Integer.valueOf(1004), PushCoreManager.getInstance().getCommandResult("req-1"));

        // the core uninstalled: no account, nothing is sent
        VivoTestSupport.config(app).edit().clear().apply();
        // With the core's resolve entry removed and the prefs cleared, the client is expected to
        // send nothing.
        Shadows.shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(""), VivoTestSupport.CORE);
        dispatch(tags);
        assertNull(VivoTestSupport.nextToCore(app));
    }

    @Test
    public void heartbeatSetsTheDebugFlagAndIsForwarded() throws Exception {
        Application app = VivoTestSupport.start();
        android.os.Bundle on = new android.os.Bundle();
        on.putInt("", 1);
        // A heartbeat decoded with 1 turns debug logging on and is forwarded as 2011; one built
        // with no value turns it off again.
        dispatch(VivoTestSupport.decode(new com.vivo.push.b.HeartbeatCommand(), on));
        assertTrue(com.vivo.push.util.LogUtil.isDebug());
        assertEquals(2011, VivoTestSupport.type(VivoTestSupport.nextToCore(app)));
        dispatch(new com.vivo.push.b.HeartbeatCommand());
        org.junit.Assert.assertFalse(com.vivo.push.util.LogUtil.isDebug());
    }

    /** The client's public call, then its task's end. */
    private static void dispatch(PushCommand command) throws Exception {
        PushCoreManager.getInstance().dispatchCommand(command);
        // settle waits for TaskExecutor and idles the main looper, so the routing has finished
        // before the caller checks what was sent.
        VivoTestSupport.settle();
    }
}
