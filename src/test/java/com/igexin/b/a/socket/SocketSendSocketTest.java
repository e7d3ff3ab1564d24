package com.igexin.b.a.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.base.core.task.api.Consumer;
import com.igexin.base64.ChainNode;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.packet.AuthCmd;
import com.igexin.push.packet.AuthPacket;
import com.igexin.push.strategy.codec.MessageAdapter;
import com.igexin.push.strategy.packet.Message;
import com.igexin.taskqueue.TaskBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketSendSocketTest {
    /**
     * The tree has no frame codec (the node after MessageAdapter in the chain): this test one writes
     * [type][length:2][body] and reads it back as a frame with a passing status.
     */
    static final class Frames extends ChainNode {
        Frames() {
            super("frames", (byte) 0);
        }

        @Override
        public Object transform(Object item) {
            Message m = (Message) item;
            byte[] out = new byte[3 + m.length];
            out[0] = m.type;
            out[1] = (byte) (m.length >> 8);
            out[2] = (byte) m.length;
            System.arraycopy(m.data, 0, out, 3, m.length);
            return out;
        }

        @Override
        public Object transformChecked(Object item) throws IOException {
            StreamReader reader = (StreamReader) item;
            byte[] head = new byte[3];
            reader.readFully(head);
            byte[] body = new byte[((head[1] & 0xff) << 8) | (head[2] & 0xff)];
            reader.readFully(body);
            Message m = new Message();
            m.type = head[0];
            m.status = 7;
            m.setData(body);
            return m;
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void connectionManagerSendsToTheConfiguredServerAndTheAnswerReachesTheDispatcher() throws Exception {
        com.igexin.base.core.task.TaskDispatcher engine = com.igexin.base.core.task.TaskDispatcher.getInstance();
        engine.init(RuntimeEnvironment.getApplication());
        BlockingQueue<TaskBase> received = new LinkedBlockingQueue<>();
        engine.registerListener(new Consumer() {
            @Override
            public long getKey() {
                return 77L;
            }

            @Override
            public boolean accept(TaskBase packet) {
                return received.offer(packet);
            }
        });
        Frames frames = new Frames();
        new MessageAdapter("", frames);
        TaskDispatcher socketLayer = TaskDispatcher.getInstance();
        socketLayer.setConfig(frames);

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            SDKUrlConfig.setConnectAddress("socket://127.0.0.1:" + server.getLocalPort());
            // connect: heartbeat code -> SocketHandler -> connect task on the task dispatcher
            ConnectionManager.reset(false);
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                idleUntil(() -> socketLayer.writeLoop != null && socketLayer.writeLoop.running);
                assertNotNull(socketLayer.socket);

                ConnectionManager manager = new ConnectionManager();
                manager.connected = true;
                AuthPacket auth = new AuthPacket("ab", "c", "", "d");
                assertEquals(0, manager.sendMessage("", auth, false));

                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(6, in.readByte());
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                assertArrayEquals(auth.encode(), body);

                // the server's auth result comes back as an AuthCmd for the dispatcher's consumers
                OutputStream out = peer.getOutputStream();
                out.write(new byte[]{20, 0, 1, 1});
                out.flush();
                TaskBase answer = received.poll(10, TimeUnit.SECONDS);
                assertTrue(answer instanceof AuthCmd);
                assertEquals(1, ((AuthCmd) answer).result);
            }
            socketLayer.closeConnections();
        }
    }
}
