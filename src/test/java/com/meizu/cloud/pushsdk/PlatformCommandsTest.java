package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.command.RegisterTask;
import com.meizu.cloud.pushsdk.platform.command.SubAliasCommand;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformCommandsTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private volatile int status = 200;
    private volatile String answer = "";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // the platform URLs are hidden strings; the test points the client's own field at the local server
    private PlatformRequests requestsTo(String field, String path) throws Exception {
        PlatformRequests client = new PlatformRequests(app);
        Field f = PlatformRequests.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(client, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return client;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void registerRetriesWithoutDeviceIdThenPostsSignedRequestAndStoresPushId() throws Exception {
        answer = "{\"code\":\"200\",\"message\":\"ok\",\"value\":{\"pushId\":\"PID1\",\"expireTime\":3600}}";
        RegisterTask task = new RegisterTask(app, requestsTo("registerUrl", "/register"), null);
        task.setAppId("100");
        task.setAppKey("secret");
        task.setTargetPackage(app.getPackageName());

        for (int i = 0; i < 3; i++) {
            assertTrue(task.execute());
        }
        assertTrue(requests.isEmpty());

        assertTrue(task.execute());
        // all parameter keys are "" under the stand-in: the map ends as {"": sign(appId, deviceId=null)}
        String sign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("=nullsecret".getBytes("UTF-8"))));
        assertEquals("POST /register =" + sign, requests.get(0));
        RegisterStatus sent = (RegisterStatus) lastBroadcast().getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
        assertEquals(PlatformMessageSender.ACTION_REGISTER_STATUS, lastBroadcast().getAction());
        assertEquals("PID1", sent.getPushId());
        assertEquals("PID1", AliasStore.getPushId(app, app.getPackageName()));
        assertTrue(AliasStore.getExpireTime(app, app.getPackageName()) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void registerServerErrorIsSentAsFailedStatus() throws Exception {
        status = 500;
        RegisterTask task = new RegisterTask(app, "100", "secret", requestsTo("registerUrl", "/register"), null);
        for (int i = 0; i < 3; i++) {
            task.queryRegisterStatus();
        }
        assertFalse(task.execute());
        RegisterStatus sent = (RegisterStatus) lastBroadcast().getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
        assertEquals("500", sent.getCode());
    }

    @Test
    public void registerWithoutServerGivesErrorStatusNotException() throws Exception {
        RegisterTask task = new RegisterTask(app, "100", "secret", new PlatformRequests(app), null);
        for (int i = 0; i < 3; i++) {
            task.queryRegisterStatus();
        }
        // the URL is "" under the stand-in: the request fails as a status with code 0
        assertEquals("0", task.queryRegisterStatus().getCode());
    }

    @Test
    public void subscribeAndUnsubscribeAliasReachPlatformAndReportStatus() throws Exception {
        answer = "{\"code\":\"200\",\"value\":{\"pushId\":\"PID1\",\"alias\":\"tom\"}}";
        PlatformRequests client = requestsTo("aliasUrl", "/alias");
        SubAliasCommand sub = new SubAliasCommand(app, "100", "secret", "PID1", client, null);
        sub.setType(0);
        sub.setAlias("tom");
        assertTrue(sub.execute());
        assertTrue(requests.get(0).startsWith("POST /alias "));
        SubAliasStatus sent = (SubAliasStatus) lastBroadcast().getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
        assertEquals(PlatformMessageSender.ACTION_SUB_ALIAS_STATUS, lastBroadcast().getAction());
        assertEquals("tom", sent.getAlias());

        sub.setType(1);
        assertTrue(sub.execute());
        assertTrue(requests.get(1).startsWith("GET /alias?="));
    }
}
