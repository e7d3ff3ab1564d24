/*
 * Runs the push SDK's register and alias commands under Robolectric against a local JDK HttpServer
 * that records each request as "METHOD URI body" and replies with the test's chosen status and
 * body. Each test points a PlatformRequests client at the server by writing one of its private URL
 * fields reflectively. When the command goes through PushManager, the test also installs that
 * client in PushManager's static platformRequests field. awaitStatus drives the shared scheduled
 * executor by hand and idles the main looper until the wanted status broadcast shows up. tearDown
 * stops the server, empties the executor queue and clears the static client so the next test
 * starts clean.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.igexin.assist.control.MeizuPushManager;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.command.RegisterTask;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformCommandsTest {
    /**
     * Created again for each test on a free port, so tests never share a listener.
     */
    private HttpServer server;
    /**
     * The server's handler thread appends while the test thread reads, hence a thread-safe list;
     * entries stay in arrival order.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread before a command runs and read on the server's handler thread, so
     * it is volatile; the default is 200 with an empty body.
     */
    private volatile int status = 200;
    private volatile String answer = "";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port, which is read back from server.getAddress() when
        // URLs are built; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path. The whole body is read before recording, so a POST
        // to /register with body "=abc" is stored as "POST /register =abc".
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // The content length is the UTF-8 byte count, not the string length; an empty answer
            // sends length 0.
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
        // drop the register retries still scheduled on the shared executor, and the client pointed at this server
        ((ScheduledThreadPoolExecutor) ExecutorProvider.getExecutor()).getQueue().clear();
        pushManagerRequests().set(null, null);
    }

    /**
     * Callers pass null as the target, which Field.set accepts only for a static field.
     */
    private static Field pushManagerRequests() throws Exception {
        Field f = PushManager.class.getDeclaredField("platformRequests");
        f.setAccessible(true);
        return f;
    }

    // the platform URLs are hidden strings; the test points the client's own field at the local server
    private PlatformRequests requestsTo(String field, String path) throws Exception {
        // A fresh client per call; only the named field is changed, so every other field keeps the
        // value the constructor gave it.
        PlatformRequests client = new PlatformRequests(app);
        Field f = PlatformRequests.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(client, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return client;
    }

    // the n-th status broadcast of the action; meanwhile the register's scheduled retries (0, 10, 20 s) run at once
    private Intent awaitStatus(String action, int n) throws Exception {
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) ExecutorProvider.getExecutor();
        // Polls every 10 ms for up to 10 seconds; each round scans broadcasts, runs at most one
        // queued task, then idles the main looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
            // n is 1-based and counts only broadcasts with this action, including earlier ones
            // from the same test; that is why the unsubscribe step waits for the second.
            if (sent.size() >= n) {
                return sent.get(n - 1);
            }
            // peek gives the head of the delay queue, the task due soonest. Removing it before
            // running it keeps the executor from running it again when its delay ends; if remove
            // fails, the executor has already taken it.
            Runnable retry = executor.getQueue().peek();
            if (retry != null && executor.remove(retry)) {
                retry.run();
            }
            // Runs main-looper work the command posted, such as broadcast delivery, so the next
            // scan can see it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + action);
    }

    /**
     * Throws IndexOutOfBoundsException when no broadcast has been sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void igexinsBridgeRegistersRetriesWithoutDeviceIdThenPostsAndStatusReachesReceiver() throws Exception {
        // A success reply with push id PID1 and an expireTime of 3600; the last assertion checks
        // the stored expiry lies after the current time in seconds.
        answer = "{\"code\":\"200\",\"message\":\"ok\",\"value\":{\"pushId\":\"PID1\",\"expireTime\":3600}}";
        pushManagerRequests().set(null, requestsTo("registerUrl", "/register"));
        // the app's Meizu id and key in its manifest; the push service makes the bridge on a Meizu phone
        Bundle meta = new Bundle();
        meta.putString(MeizuPushManager.META_APP_ID, "100");
        meta.putString(MeizuPushManager.META_APP_KEY, "secret");
        // Robolectric's package info is the source the manager reads its app id and key from when
        // it is constructed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                = meta;
        // Constructing the manager is enough to start registration; the result is watched only
        // through broadcasts and the server's log.
        new MeizuPushManager(app);
        // no device id under the stand-in: three retries before the request
        Intent sent = awaitStatus(PlatformMessageSender.ACTION_REGISTER_STATUS, 1);
        // all parameter keys are "" under the stand-in: the map ends as {"": sign(appId, deviceId=null)}
        String sign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("=nullsecret".getBytes("UTF-8"))));
        // Exactly one request: the retry rounds that ran before it sent nothing to the server.
        assertEquals(List.of("POST /register =" + sign), requests);
        assertEquals("PID1", ((RegisterStatus) sent.getSerializableExtra(PlatformMessageSender.EXTRA_STATUS)).getPushId());
        // Checks that the status broadcast resolves to a PushMessageReceiver registered for it.
        assertTrue(shadowOf(app).getReceiversForIntent(sent).stream().anyMatch(r -> r instanceof PushMessageReceiver));
        // Registration persists the push id and its expiry in AliasStore under the app's package
        // name.
        assertEquals("PID1", AliasStore.getPushId(app, app.getPackageName()));
        assertTrue(AliasStore.getExpireTime(app, app.getPackageName()) > System.currentTimeMillis() / 1000);
    }

    @Test
    public void registerServerErrorIsSentAsFailedStatus() throws Exception {
        // Status 500 with an empty body.
        status = 500;
        RegisterTask task = new RegisterTask(app, "100", "secret", requestsTo("registerUrl", "/register"), null);
        // Three queries run first, as the first test's three retries do, so that execute reaches
        // the server.
        for (int i = 0; i < 3; i++) {
            task.queryRegisterStatus();
        }
        // execute reports the failure as false and still broadcasts a status whose code is the
        // HTTP status as a string.
        assertFalse(task.execute());
        RegisterStatus sent = (RegisterStatus) lastBroadcast().getSerializableExtra(PlatformMessageSender.EXTRA_STATUS);
        assertEquals("500", sent.getCode());
    }

    @Test
    public void registerWithoutServerGivesErrorStatusNotException() throws Exception {
        // The client keeps its constructor's URL and is not pointed at the local server.
        RegisterTask task = new RegisterTask(app, "100", "secret", new PlatformRequests(app), null);
        for (int i = 0; i < 3; i++) {
            task.queryRegisterStatus();
        }
        // the URL is "" under the stand-in: the request fails as a status with code 0
        assertEquals("0", task.queryRegisterStatus().getCode());
    }

    @Test
    public void subscribeAndUnsubscribeAliasThroughPushManagerReachPlatformAndReportStatus() throws Exception {
        // One reply body serves both the subscribe and the unsubscribe calls.
        answer = "{\"code\":\"200\",\"value\":{\"pushId\":\"PID1\",\"alias\":\"tom\"}}";
        pushManagerRequests().set(null, requestsTo("aliasUrl", "/alias"));
        PushManager.subscribeAlias(app, "100", "secret", "PID1", "tom");
        Intent sent = awaitStatus(PlatformMessageSender.ACTION_SUB_ALIAS_STATUS, 1);
        // Subscribe posts its parameters in the body; unsubscribe sends them in the query string
        // of a GET.
        assertTrue(requests.get(0).startsWith("POST /alias "));
        assertEquals("tom", ((SubAliasStatus) sent.getSerializableExtra(PlatformMessageSender.EXTRA_STATUS)).getAlias());

        PushManager.unsubscribeAlias(app, "100", "secret", "PID1", "tom");
        // Waits for the second broadcast of the same action, since the subscribe status is still
        // in the list.
        awaitStatus(PlatformMessageSender.ACTION_SUB_ALIAS_STATUS, 2);
        assertTrue(requests.get(1).startsWith("GET /alias?="));
    }
}
