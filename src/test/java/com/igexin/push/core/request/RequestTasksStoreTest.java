/*
 * Runs three request tasks against an HttpServer bound to a free port on the loopback address:
 * IdcConfigTask, BiUploadTask and ImageDownloadTask. Each task goes through
 * TaskDispatcher.runOrEnqueue, wrapped in HttpTask or SignedHttpTask. The server counts every
 * request in hits and answers 200 with "{}". Each test first asserts that hits stays 0 and then
 * checks the side effect of the failed request: the token time stamp, the upload flag or the
 * download callback. setUp must run first, because the tasks read PushState.context and need the
 * url it builds.
 */
package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.HttpTask;
import com.igexin.push.net.SignedHttpTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP tasks of the core (J13) against a local server; the HTTP method name is hidden (""), so no request leaves. */
@RunWith(RobolectricTestRunner.class)
public class RequestTasksStoreTest {
    private HttpServer server;
    /**
     * An AtomicInteger, because the handler increments it on the server's thread while the test
     * reads it on its own.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String url;

    @Before
    public void setUp() throws Exception {
        PushState.context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] ok = "{}".getBytes();
            // The declared length matches the two bytes written next, and close ends the exchange.
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // stop(0) releases the port at once instead of waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void idcConfigRequestFailsAtTheHiddenMethodAndMarksTheTokenTime() {
        // tokenTime starts at 0, so the later check against before shows the task set it during
        // this run.
        PushState.tokenTime = 0L;
        long before = System.currentTimeMillis();
        // With these flags runOrEnqueue returns false here, yet the task still stamps tokenTime.
        boolean ran = TaskDispatcher.getInstance().runOrEnqueue(new HttpTask(new IdcConfigTask(url, new JSONArray())), true, false);
        assertFalse(ran);
        assertEquals(0, hits.get());
        assertTrue(PushState.tokenTime >= before);
    }

    @Test
    public void biUploadGoesToTheConfiguredUrlAndOnlyAnOkAnswerCounts() {
        // The URL is set and then read back, so the task is built with the configured value.
        SDKUrlConfig.setBiUploadServiceUrl(url);
        BiUploadTask task = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), "record".getBytes());
        // the body's charset name is "": no body is built
        assertNull(task.body);
        TaskDispatcher.getInstance().runOrEnqueue(new SignedHttpTask(task), true, false);
        assertEquals(0, hits.get());
        assertFalse(task.uploadSucceeded);

        // the answer is read as JSON: a result equal to the expected (hidden) value marks the upload done
        task.onSuccess("{\"a\":\"\"}".getBytes());
        assertFalse(task.uploadSucceeded);
        task.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(task.uploadSucceeded);
    }

    @Test
    public void imageDownloadReportsTheFailureToItsCallback() throws Exception {
        AtomicInteger failed = new AtomicInteger();
        ImageDownloadCallback callback = new ImageDownloadCallback() {
            @Override
            public void onDownloadComplete(BaseActionBean actionBean) {
            }

            @Override
            public void onDownloadFailed() {
                failed.incrementAndGet();
            }
        };
        // An icon download with a callback that only counts failures.
        ImageDownloadTask task = new ImageDownloadTask(url, "f", "i", new ActionConfig(), ImageDownloadTask.TYPE_ICON, callback);
        TaskDispatcher.getInstance().runOrEnqueue(new HttpTask(task), true, false);
        assertEquals(0, hits.get());
        // The failed request calls onDownloadFailed exactly once.
        assertEquals(1, failed.get());

        // an image that can't be written is a failure too
        String imageDir = PushState.imageDir;
        java.io.File blocker = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "blocker");
        blocker.createNewFile();
        // A regular file is used as the directory prefix, so writing the image under it fails.
        PushState.imageDir = blocker.getPath() + "/";
        task.onSuccess(new byte[]{1});
        PushState.imageDir = imageDir;
        assertEquals(2, failed.get());
    }
}
