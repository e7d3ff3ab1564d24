/*
 * Tests device properties served through DimManager and the HTTP upload of the device report,
 * against a JDK HttpServer on a loopback port. setUp starts the server, whose single handler
 * counts each request and answers 200 with the body ok. tearDown stops it and clears the BI upload
 * URL. The request counter is how each test proves whether the client reached the network at all.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;

import com.getui.gtc.dim.DimManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Device info: values through the device-info manager, and the upload of the device report over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilTest {
    private HttpServer server;
    /**
     * A zero here at the end of a test means no request reached the server.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        PushState.context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The declared length 2 matches the two bytes of ok, and closing the exchange
            // completes the response.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        SDKUrlConfig.setBiUploadServiceUrl(null);
    }

    /**
     * Uses the port chosen when the server started, so it is only valid after setUp.
     */
    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bi";
    }

    @Test
    public void installedPackagesComeFromTheDeviceInfoManager() {
        final List<PackageInfo> apps = Collections.singletonList(new PackageInfo());
        // Registers a Callable under the installed-packages key; assertSame then shows that
        // DeviceProperties hands back the very PackageInfo this Callable returns.
        DimManager.getInstance().register(DimConstants.DimKeys.INSTALLED_PACKAGES, new Callable<Object>() {
            @Override
            public Object call() {
                return apps;
            }
        });
        assertSame(apps.get(0), DeviceProperties.getInstalledPackages().get(0));
        // the device id's key is not known: no value
        assertNull(DeviceProperties.getDeviceId());
    }

    @Test
    public void postStopsAtTheHiddenMethodName() {
        try {
            // post has to throw here. The ProtocolException together with a zero request count
            // shows that it fails while the request is being set up, before any byte is sent.
            HttpUtil.post(url(), "body".getBytes());
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof ProtocolException);
        }
        assertEquals(0, requests.get());
    }

    @Test
    public void deviceReportUploadStopsBeforeTheRequest() throws Exception {
        SDKUrlConfig.setBiUploadServiceUrl(url());
        // The upload reports through a callback, so a latch waits for it. The flag starts true, so
        // a false result proves the callback ran and reported failure.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean result = new AtomicBoolean(true);
        DeviceInfo.uploadDeviceInfo(new DeviceInfo.UploadCallback() {
            @Override
            public void onResult(boolean success) {
                result.set(success);
                done.countDown();
            }
        }, PushState.context);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(result.get());
        // No request arrived, so the failure lies on the client side.
        assertEquals(0, requests.get());
        // the upload time was recorded before the report was built: the next upload is not due
        assertFalse(DeviceInfo.isUploadDue());
    }
}
