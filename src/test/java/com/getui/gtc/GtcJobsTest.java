/*
 * Runs the SDK's background jobs under Robolectric against a local HTTP server: the module config
 * refresh, switching between servers, the dimension config, log reporting and stored-id frame
 * decoding. Before each test, setUp gives the SDK the application context and clears the static
 * client id. startServer queues every request body into bodies and answers with a fixed reply.
 * Results that arrive on other threads are awaited by polling bodies with a timeout or through
 * waitFor, and tearDown stops any server a test started.
 */
package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.db.DataStore;
import com.getui.gtc.db.manager.DbManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.dyc.config.ConfigListener;
import com.getui.gtc.i.crypt.CipherUtils;
import com.getui.gtc.net.RequestHelper;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.stub.StubManager;
import com.getui.gtc.tasks.LogReportTask;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtcJobsTest {
    /**
     * Stays null in tests that never call startServer, which is why tearDown checks it before
     * stopping.
     */
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread; with a capacity of 10,
     * ArrayBlockingQueue.add throws once ten bodies are waiting unread.
     */
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() {
        // The SDK singletons used below need the context before their first call.
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // logTaskRecordsAndKeepsRecordWhenReportFails sets a client id, so each test starts with
        // none.
        SdkConfig.clientId = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /**
     * Port 0 lets the system choose a free port, and the returned url is built from the port
     * actually bound. The handler is registered at "/", so it also answers the "/ps" path.
     */
    private String startServer(final String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) bos.write(buf, 0, len);
            // The body is queued before the response is sent, so it is already in bodies by the
            // time the client has its answer.
            bodies.add(bos.toString("UTF-8"));
            byte[] out = reply.getBytes("UTF-8");
            // The declared length is the byte count of the UTF-8 reply, which lets the client read
            // exactly that many bytes.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ps";
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> check) throws Exception {
        // Checks up to 100 times, 100 ms apart (about 10 seconds). The final assertTrue turns a
        // timeout into a test failure instead of a silent pass.
        for (int i = 0; i < 100 && !check.call(); i++) Thread.sleep(100);
        assertTrue(check.call());
    }

    /** A module's info goes to its ps url; the JSON answer is saved as that module's config and reaches listeners. */
    @Test
    public void refreshPostsModuleInfoAndSavesReturnedConfig() throws Exception {
        // The server's JSON answer becomes the module's config: one entry, interval "30".
        String url = startServer("{\"interval\":\"30\"}");
        final Map<String, Map<String, String>> heard = new HashMap<>();
        ConfigListener listener = (name, config) -> heard.put(name, config);
        // The listener is registered before refresh so that it hears the config when it is saved.
        ConfigFacade.register(RuntimeEnvironment.getApplication(), listener);

        StubManager.Holder.getInstance().refresh(new SdkInfo.Builder().moduleName("mod-a").appid("app-1")
                .cid("cid-1").version("1.0").psUrl(url).addStub("stub-a", true).build());

        // Waits up to 10 seconds for the posted module info. The JSON body must carry the module
        // name and cid given to the builder.
        JSONObject sent = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("mod-a", sent.getString("module"));
        assertEquals("cid-1", sent.getString("cid"));
        // The answer is saved off the test thread, so the test waits until the config for "mod-a"
        // can be read.
        waitFor(() -> ConfigFacade.getConfig(RuntimeEnvironment.getApplication(), "mod-a") != null);
        assertEquals("30", ConfigFacade.getConfig(RuntimeEnvironment.getApplication(), "mod-a").get("interval"));
        assertEquals(Collections.singletonMap("interval", "30"), heard.get("mod-a"));
        assertTrue(ConfigManager.getInstance().getAll().containsKey("mod-a"));
        // ConfigFacade's calls see the app's main process (process name found through ActivityManager)
        assertTrue(com.getui.gtc.base.util.CommonUtil.isMainProcess());
        ConfigFacade.unregister(RuntimeEnvironment.getApplication(), listener);
    }

    /** A failing server request moves to the next server of the list, and stops at the last one. */
    @Test
    public void serverRequestFailureSwitchesToNextServer() throws Exception {
        Map<String, java.util.List<String>> map = new HashMap<>();
        map.put("", Arrays.asList("s1", "s2", "s3"));
        // Three servers in order under one key. Each failed request moves one step along: s1, then
        // s2, then s3.
        ServerManager.addBuildInServerMap(map);
        // the request url is a hidden format, so each request fails with an IOException
        RequestHelper.requestServer(null);
        waitFor(() -> "s3".equals(ServerManager.getServer("")));
        // Once s3, the last server, is current, switchServer refuses both a further switch and a
        // switch named for s1.
        assertFalse(ServerManager.switchServer("", "s3"));
        assertFalse(ServerManager.switchServer("", "s1"));

        // A confirmed server survives both re-adding the built-in map and updating the config map,
        // so s2 is current again instead of the list's first entry.
        ServerManager.confirmServer("", "s2");
        ServerManager.addBuildInServerMap(map);
        ServerManager.updateConfigServerMap();
        assertEquals("s2", ServerManager.getServer(""));
    }

    /** Server config for the dimension cache: the keyed entries fail on the hidden separators, the plain ones are stored. */
    @Test
    public void dimConfigIsAppliedToDimManager() {
        Map<String, String> config = new HashMap<>();
        config.put("", "600");
        // The plain entry with value "600" is stored and can be read back through getSetting.
        DimConfigLoader.applyConfig(config);
        assertEquals("600", DimManager.getInstance().getSetting("", ""));
    }

    /** The log task appends a record with the client id; the report stops at the hidden charset, so the record stays. */
    @Test
    public void logTaskRecordsAndKeepsRecordWhenReportFails() {
        SdkConfig.clientId = "cid-log";
        // The log records and the last report time live on the DataStore held by the DbManager
        // singleton.
        DataStore store = DbManager.getInstance().dataStore;
        // Starting from empty makes the first run's record the whole content.
        store.setLogRecords("");
        new LogReportTask().run();
        String first = store.logRecords;
        assertTrue(first.contains("cid-log"));
        new LogReportTask().run();
        // The second run appends a new record after the first, and that record starts with the
        // same character. The old record therefore stays in place rather than being replaced by
        // the failed report.
        assertTrue(store.logRecords.startsWith(first + first.substring(0, 1)));
        // No report ever succeeded, so the last report time is never set.
        assertEquals(0, store.lastLogReportTime);
    }

    /** Stored ids are framed as 8 bytes + encoded data + 8 bytes; the digest for new frames stops at the hidden algorithm. */
    @Test
    public void cipherFrameDecodingAndHiddenDigest() {
        // The frame is the 8 bytes "12345678", then the Base64 of "hello" with no line breaks,
        // then the 8 bytes "abcdefgh". decrypt drops both ends and decodes the middle.
        byte[] frame = ("12345678" + android.util.Base64.encodeToString("hello".getBytes(), android.util.Base64.NO_WRAP) + "abcdefgh").getBytes();
        assertEquals("hello", new String(CipherUtils.decrypt(frame)));
        // A 10-byte input gives null rather than a decoded value.
        assertNull(CipherUtils.decrypt(new byte[10]));
        assertNull(CipherUtils.digestHex("x"));
    }
}
