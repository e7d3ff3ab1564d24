/*
 * Sends BiUploadTask through SignedHttpTask, the way BI uploads are dispatched, to a loopback
 * HttpServer whose URL is set as the BI upload service URL in SDKUrlConfig. The server answers 200
 * with no body and counts each request. The tests check that no request arrives and what
 * SignedHttpTask does to the body before sending. A body larger than PushConfig.httpMaxBodyKb
 * kilobytes is left as it was, and a smaller one is replaced by its gzip form.
 */
package com.igexin.push.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.request.BiUploadTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BI upload through SignedHttpTask (as BiUploadBaseTask sends it) against a local server set as the BI upload URL. */
@RunWith(RobolectricTestRunner.class)
public class SignedHttpUtilnetTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        PushState.context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 tells the server that no response body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The URL uses the port the server actually bound, since it was created with port 0.
        SDKUrlConfig.setBiUploadServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void biUploadStopsAtTheHiddenMethodName() {
        BiUploadTask task = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), "record".getBytes());
        // the body's charset name is hidden (""): no body is built, the task is a GET
        assertNull(task.body);
        TaskDispatcher.getInstance().runOrEnqueue(new SignedHttpTask(task), true, false);
        assertEquals(0, hits.get());
        assertFalse(task.uploadSucceeded);
    }

    @Test
    public void bodiesOverTheSizeLimitAreDroppedOthersCompressed() {
        // The limit is 1 KB: the 2048-byte body is over it and the 100-byte body is under it.
        PushConfig.httpMaxBodyKb = 1;
        BiUploadTask big = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), new byte[1]);
        byte[] bigBody = new byte[2048];
        // The body is replaced directly, so the size test does not depend on what the constructor
        // built.
        big.body = bigBody;
        TaskDispatcher.getInstance().runOrEnqueue(new SignedHttpTask(big), true, false);
        // assertSame shows the oversized array was neither compressed nor swapped for another.
        assertSame(bigBody, big.body);

        BiUploadTask small = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), new byte[1]);
        small.body = new byte[100];
        TaskDispatcher.getInstance().runOrEnqueue(new SignedHttpTask(small), true, false);
        // gzip header: the body was compressed before the (failing) send
        assertEquals((byte) 0x1f, small.body[0]);
        assertEquals((byte) 0x8b, small.body[1]);
        assertEquals(0, hits.get());
        // PushConfig is static, so the limit is put back to 100 for later tests.
        PushConfig.httpMaxBodyKb = 100;
    }
}
