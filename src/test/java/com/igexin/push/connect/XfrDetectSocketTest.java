/*
 * Checks address detection for XfrManager against two loopback ports, one listening and one
 * closed. After the addresses are set and ConnectManager reconnects, the test polls each address's
 * ConnectTask until both detection futures are done. It then checks the timing results and the
 * order of the addresses in the store.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XfrDetectSocketTest {
    @Test
    public void detectionTimesTheConfiguredAddressesAndPutsTheReachableOneFirst() throws Exception {
        int closedPort;
        // Binding a socket and then closing it yields a port number with nothing listening, which
        // serves as the unreachable address.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = gone.getLocalPort();
        }
        // With a backlog of 5 the system accepts connections even though accept() is never called.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String down = "socket://127.0.0.1:" + closedPort;
            String up = "socket://127.0.0.1:" + server.getLocalPort();
            SDKUrlConfig.setXfrAddress(new String[]{down, up});

            // new addresses: reconnect() reloads them and detects every one
            ConnectManager.getInstance().reconnect();
            XfrManager manager = ConnectManager.getInstance().selectConnector();
            ConnectTask upTask = manager.getEntry(up);
            ConnectTask downTask = manager.getEntry(down);
            // The loop waits at most 200 × 25 ms, about 5 seconds; if detection has not finished
            // by then, the assertions below fail.
            for (int i = 0; i < 200 && !(upTask.future != null && upTask.future.isDone()
                    && downTask.future != null && downTask.future.isDone()); i++) {
                Thread.sleep(25);
            }

            assertTrue(upTask.address.ip.startsWith("127.0.0.1"));
            assertTrue(upTask.address.getTimeout() < Integer.MAX_VALUE);
            // The closed port gets no ip and keeps Integer.MAX_VALUE as its timeout, which sorts
            // it after the reachable one.
            assertNull(downTask.address.ip);
            assertEquals(Integer.MAX_VALUE, downTask.address.getTimeout());
            // the store keeps the addresses fastest first
            assertEquals(up, manager.store.addressList.get(0).getHost());
            assertEquals(down, manager.store.addressList.get(1).getHost());
        }
    }
}
