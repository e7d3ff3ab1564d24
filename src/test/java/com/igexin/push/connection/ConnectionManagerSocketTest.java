/*
 * Checks the return codes of ConnectionManager.sendMessage and what it queues on the shared
 * socket-layer TaskDispatcher, and checks the order the dispatcher's comparator gives to packets
 * waiting for an answer. The tests write the static PushState login flag and the shared pending
 * queue, so the first test sets what it needs and restores loggedIn at its end.
 */
package com.igexin.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.socket.Packet;
import com.igexin.b.a.socket.TaskDispatcher;
import com.igexin.push.core.PushState;
import com.igexin.push.packet.NotifyPacket;
import com.igexin.push.packet.SessionCmd;
import com.igexin.push.strategy.SendCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerSocketTest {
    @Test
    public void sendMessageQueuesOnlyAllowedPacketsWhileConnected() {
        TaskDispatcher socketLayer = TaskDispatcher.getInstance();
        // Clearing the shared queue first lets poll() below return the packets queued by this
        // test.
        socketLayer.pendingTasks.clear();
        ConnectionManager manager = new ConnectionManager();
        PushState.loggedIn = false;

        // A null first argument or a null packet gives -1.
        assertEquals(-1, manager.sendMessage(null, new SessionCmd(), false));
        assertEquals(-1, manager.sendMessage("", null, false));
        // before login only client info, notify and auth packets may go out
        assertEquals(-3, manager.sendMessage("", new SessionCmd(), false));
        // not connected: nothing is queued
        assertEquals(0, manager.sendMessage("", new NotifyPacket(), false));
        assertTrue(socketLayer.pendingTasks.isEmpty());

        // With the connection marked up and login done, allowed packets are now queued.
        manager.connected = true;
        PushState.loggedIn = true;
        SessionCmd session = new SessionCmd();
        assertEquals(0, manager.sendMessage("", session, true));
        Packet queued = (Packet) socketLayer.pendingTasks.poll();
        assertEquals(session, queued.packet);
        // "in time" packets carry the answer timeout (seconds) and its policy
        assertEquals(10, queued.priority);
        assertTrue(queued.callback instanceof SendCallback);

        // The same packet sent without the in-time flag is queued with priority 0.
        assertEquals(0, manager.sendMessage("", session, false));
        queued = (Packet) socketLayer.pendingTasks.poll();
        assertEquals(0, queued.priority);
        // Restores the shared login flag for other tests.
        PushState.loggedIn = false;
    }

    @Test
    public void packetsAwaitingAnAnswerComeInTheOrderTheirTimeoutsEnd() {
        Packet longer = new Packet(new SessionCmd());
        longer.timestamp = 1000;
        longer.priority = 10;
        // This packet is stamped later but has the shorter timeout, so the order goes by when the
        // wait ends, not by send time.
        Packet shorter = new Packet(new SessionCmd());
        shorter.timestamp = 1020;
        shorter.priority = 1;
        // the timeouts are seconds: 11 000 ms against 2 020 ms
        assertTrue(TaskDispatcher.getInstance().taskComparator.compare(shorter, longer) < 0);
    }
}
