/*
 * Drives PushDispatcher with server packets, connection events, intents and periodic jobs, then
 * checks the static PushState fields, app notifications and queued work they leave behind. Before
 * each test the PushState flags and ids are reset and a fresh ConnectionManager is installed in
 * PushCore, so results do not depend on the order the tests run in. App notifications are read as
 * started service intents whose action code lies under HostAppBridge.KEY_ACTION. Other singletons,
 * such as ThreadManager, the task queue, NetworkCheckTask and SqliteItemStore, are shared, so the
 * tests measure against their state before a call or clear them.
 */
package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.storage.SqliteItemStore;
import com.igexin.push.packet.AuthCmd;
import com.igexin.push.packet.SessionCmd;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.protocol.event.StartEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.strategy.packet.HeartbeatCmd;
import com.igexin.push.timer.NetworkCheckTask;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDispatcherJobsTest {
    private Application app;
    private ConnectionManager connection;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushState.context = app;
        PushState.appContext = app;
        PushState.online = false;
        PushState.onlineNotified = false;
        PushState.loggedIn = false;
        PushState.authenticated = false;
        PushState.blocked = false;
        PushState.alias = null;
        PushState.clientToken = null;
        PushState.cloudId = 0L;
        connection = new ConnectionManager();
        // The dispatcher reaches the connection through PushCore, so this is the manager the event
        // test marks up and down.
        PushCore.Holder.getInstance().connectionManager = connection;
    }

    /**
     * Returns -1 when no service was started or the intent has no action extra; each call consumes
     * one started intent.
     */
    private int nextAppAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? -1 : intent.getIntExtra(HostAppBridge.KEY_ACTION, -1);
    }

    // J1: packets go by type to their handlers; login/session packets reset the reconnect back-off
    @Test
    public void routesServerPacketsByType() {
        PushDispatcher dispatcher = PushDispatcher.getInstance();
        // A null packet is refused.
        assertFalse(dispatcher.onPacket(null));

        PushState.reconnectInterval = 5000L;
        assertTrue(dispatcher.onPacket(new StatusPacket()));
        assertTrue(PushState.loggedIn);
        assertTrue(PushState.online);
        // The login status packet sets loggedIn and online, clears the 5000 ms back-off to 0 and
        // tells the app it is online.
        assertEquals(0L, PushState.reconnectInterval);
        assertEquals(HostAppBridge.ACTION_ONLINE, nextAppAction());

        long start = System.currentTimeMillis();
        PushState.reconnectInterval = 5000L;
        assertTrue(dispatcher.onPacket(new HeartbeatCmd()));
        // A heartbeat records its arrival time but leaves the back-off at 5000 ms.
        assertTrue(ThreadManager.getInstance().getLastHeartbeat() >= start);
        assertEquals(5000L, PushState.reconnectInterval);
    }

    // J2: a session with another sequence is adopted (cid only where no alias is kept); the same one changes nothing
    @Test
    public void sessionSyncAdoptsNewSequence() {
        SessionCmd session = new SessionCmd();
        session.sequence = 7L;
        session.clientId = "client-7";
        session.cid = "cid-7";
        PushState.alias = "kept";
        PushDispatcher.getInstance().onPacket(session);
        assertEquals(7L, PushState.cloudId);
        assertEquals("client-7", PushState.clientToken);
        // Sequence 7 differs from the reset value of 0, so cloudId and the client token are taken
        // from the packet while the stored alias stays.
        assertEquals("kept", PushState.alias);

        session.clientId = "";
        session.sequence = 8L;
        PushDispatcher.getInstance().onPacket(session);
        assertEquals(8L, PushState.cloudId);
        // Sequence 8 is adopted again, and the client token then has 32 characters.
        assertEquals(32, PushState.clientToken.length());

        String token = PushState.clientToken;
        session.clientId = "other";
        PushDispatcher.getInstance().onPacket(session);
        // The sequence is still 8, so the packet is not adopted and the different clientId is
        // ignored.
        assertEquals(token, PushState.clientToken);
    }

    // J3: only an accepted auth result marks the client authenticated
    @Test
    public void authResultMarksAuthenticated() {
        AuthCmd refused = new AuthCmd();
        refused.result = 0;
        PushDispatcher.getInstance().onPacket(refused);
        // A result of 0 leaves authenticated false; only the result of 1 below sets it.
        assertFalse(PushState.authenticated);

        AuthCmd accepted = new AuthCmd();
        accepted.result = 1;
        PushDispatcher.getInstance().onPacket(accepted);
        assertTrue(PushState.authenticated);
    }

    // J4: connection events: stop marks the connection down, start goes offline; a packet goes back to the routing
    @Test
    public void connectionEventsChangeState() {
        PushDispatcher dispatcher = PushDispatcher.getInstance();
        connection.connected = true;
        // A stop event returns false, marks the connection down and leaves ThreadManager STOPPED.
        assertFalse(dispatcher.onEvent(new StopEvent()));
        assertFalse(connection.connected);
        assertEquals(ThreadManager.State.STOPPED, ThreadManager.getInstance().getState());

        PushState.online = true;
        PushState.blocked = true;
        // Starting while online, with blocked set, turns online off and sends ACTION_OFFLINE to
        // the app.
        assertFalse(dispatcher.onEvent(new StartEvent()));
        assertFalse(PushState.online);
        assertEquals(HostAppBridge.ACTION_OFFLINE, nextAppAction());

        AuthCmd accepted = new AuthCmd();
        accepted.result = 1;
        // An event that is a packet is routed as onPacket routes it, so the accepted auth result
        // sets authenticated.
        dispatcher.onEvent(accepted);
        assertTrue(PushState.authenticated);
    }

    // J10: device info is reported at most six times a day; stored reports older than 20 s are sent again
    @Test
    public void reportsAreCountedAndResent() {
        PushState.clientToken = "client";
        PushState.reportTime = System.currentTimeMillis();
        PushState.reportCount = 5;
        // The queue is shared, so its growth is measured from its size before the call.
        int queued = TaskDispatcher.getInstance().taskQueue.queue.size();
        PushDispatcher.getInstance().sendDeviceInfo();
        // Five reports have gone out so far today, so this one is sent, counted as the sixth and
        // queued.
        assertEquals(6, PushState.reportCount);
        assertTrue(TaskDispatcher.getInstance().taskQueue.queue.size() > queued);
        // At six, a further call is neither sent nor counted.
        PushDispatcher.getInstance().sendDeviceInfo();
        assertEquals(6, PushState.reportCount);

        // 86400001 ms is one day plus 1 ms, so the day's window has passed and the count restarts
        // at 1.
        PushState.reportTime = System.currentTimeMillis() - 86400001L;
        PushDispatcher.getInstance().sendDeviceInfo();
        assertEquals(1, PushState.reportCount);

        // sendQuery gives -3 before login and 0 after it.
        assertEquals(-3, PushDispatcher.sendQuery());
        PushState.loggedIn = true;
        assertEquals(0, PushDispatcher.sendQuery());

        SqliteItemStore store = SqliteItemStore.getInstance();
        store.items.clear();
        // Both items carry a time 60 s in the past, well past the 20 s wait.
        long id = System.currentTimeMillis() - 60000L;
        StoredItem spent = new StoredItem(id - 1L, "{}", (byte) 2, id);
        spent.retryCount = PushConfig.maxRetryCount - 1;
        store.save(spent);
        store.save(new StoredItem(id, "{}", (byte) 2, id));
        PushDispatcher.resendPending();
        // The item already at maxRetryCount - 1 is not sent again, so its count stays as it was.
        assertEquals(PushConfig.maxRetryCount - 1, store.find(id - 1L).retryCount);
        StoredItem item = store.find(id);
        assertEquals(1, item.retryCount);
        // The other item is resent: its retry count goes to 1 and its last send time moves past
        // its old time.
        assertTrue(item.lastSendTime > id);
        // The store is a shared singleton, so it is emptied again for other tests.
        store.items.clear();
    }

    // J11: the start intent records the launch source and tells the app it is online; a wake intent marks an external start
    @Test
    public void startAndWakeIntents() throws Exception {
        // A null intent must be handled without throwing.
        PushDispatcher.handleStartIntent(null);
        PushState.online = true;
        File marker = File.createTempFile("service", ".bin");
        PushState.customServiceFile = marker.getPath();
        PushDispatcher.handleStartIntent(new Intent().putExtra("", "launcher"));
        assertEquals("launcher", PushState.launchSource);
        assertTrue(PushState.onlineNotified);
        assertEquals(HostAppBridge.ACTION_ONLINE, nextAppAction());
        assertFalse(PushCore.isExternalStart());
        // Handling the start intent while online records the launch source, notifies the app,
        // leaves the external-start flag off and deletes the file named by customServiceFile.
        assertFalse(marker.exists());

        PushDispatcher.handleWakeIntent(new Intent().putExtra("", false));
        assertFalse(PushCore.isExternalStart());
        PushDispatcher.handleWakeIntent(new Intent().putExtra("", true));
        // Only a wake intent whose flag is true marks the start as external.
        assertTrue(PushCore.isExternalStart());
        // Cleared so that later tests do not see this file path.
        PushState.customServiceFile = null;
    }

    // J12: timers start once; a reconnect waits unless the back-off is short; logging ends at its expiry
    @Test
    public void timersReconnectAndLogExpiry() {
        PushState.heartbeatScheduled = false;
        PushState.networkCheckScheduled = false;
        PushState.daemonStarted = false;
        PushDispatcher.startTimers();
        // startTimers schedules the heartbeat.
        assertTrue(PushState.heartbeatScheduled);
        // the daemon is a job of the job scheduler, whose names are hidden: none is scheduled, the next start retries
        assertFalse(PushState.daemonStarted);

        NetworkCheckTask check = NetworkCheckTask.getInstance();
        check.scheduled = false;
        PushState.reconnectInterval = 5000L;
        PushDispatcher.scheduleReconnect("test");
        // With a 5000 ms back-off the reconnect waits and no network check is scheduled; with 0 it
        // is scheduled at once.
        assertFalse(check.scheduled);
        PushState.reconnectInterval = 0L;
        PushDispatcher.scheduleReconnect("test");
        assertTrue(check.scheduled);

        PushState.logEnabled = true;
        PushState.logExpireTime = System.currentTimeMillis() + 60000L;
        PushDispatcher.checkLogExpiry();
        // Logging stays on while its expiry is a minute ahead, and an expiry at 1 ms, long past,
        // turns it off.
        assertTrue(PushState.logEnabled);
        PushState.logExpireTime = 1L;
        PushDispatcher.checkLogExpiry();
        assertFalse(PushState.logEnabled);
    }
}
