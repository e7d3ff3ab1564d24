package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.format.SimpleLogFormatter;
import com.getui.gtc.entity.PushBatch;
import com.getui.gtc.net.http.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtcFetchAndLogTest {

    /** A push item's file is fetched from its url; after 11 fetches within the hour the item is rate limited. */
    @Test
    public void downloadWritesFileThenRateLimits() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "payload".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        try {
            PushBatch.PushItem item = new PushBatch.PushItem();
            item.taskId = 7;
            item.action = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f.bin");
            for (int i = 0; i < 11; i++) {
                FileDownloader.downloadFile(item, file.getPath());
            }
            assertEquals("payload", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            try {
                FileDownloader.downloadFile(item, file.getPath());
                fail("12th fetch within the hour must be refused");
            } catch (RuntimeException expected) {
            }
        } finally {
            server.stop(0);
        }
    }

    /** Cached device values are stored as a type byte plus serialized or parcelled bytes; a list of parcelables
     *  stops at the hidden name of the creator field and comes back empty. */
    @Test
    public void objectCodecRoundTrips() throws Exception {
        java.util.HashMap<String, Integer> map = new java.util.HashMap<>();
        map.put("a", 1);
        assertEquals(map, com.getui.gtc.dim.util.ObjectCodec.deserialize(com.getui.gtc.dim.util.ObjectCodec.serialize(map)));
        List<android.os.Bundle> bundles = new ArrayList<>();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("k", "v");
        bundles.add(b);
        Object one = com.getui.gtc.dim.util.ObjectCodec.deserialize(com.getui.gtc.dim.util.ObjectCodec.serialize(b));
        assertEquals("v", ((android.os.Bundle) one).getString("k"));
        assertEquals(null, com.getui.gtc.dim.util.ObjectCodec.deserialize(com.getui.gtc.dim.util.ObjectCodec.serialize(bundles)));
        // an empty list is stored as a plain serialized object
        assertEquals(new ArrayList<>(), com.getui.gtc.dim.util.ObjectCodec.deserialize(com.getui.gtc.dim.util.ObjectCodec.serialize(new ArrayList<>())));
    }

    /** A load request reaches the push interface on the loader's thread, and its answer reaches the callback. */
    @Test
    public void pushLoaderHandsRequestToInterface() throws Exception {
        final java.util.concurrent.BlockingQueue<Boolean> results = new java.util.concurrent.ArrayBlockingQueue<>(1);
        final List<android.os.Bundle> seen = new ArrayList<>();
        com.getui.gtc.push.loader.PushLoader loader = new com.getui.gtc.push.loader.PushLoader(results::add);
        loader.pushInterface = bundle -> seen.add(bundle);
        loader.postLoadRequest("/p", "1.0", "app", "http://127.0.0.1/x", "svc");
        assertEquals(Boolean.TRUE, results.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(1, seen.size());
    }

    /** The formatter hands the tag (with the calling method) and the message plus stack trace to its destination. */
    @Test
    public void formatterPassesMessageAndThrowableToDestination() {
        final List<String> got = new ArrayList<>();
        SimpleLogFormatter formatter = new SimpleLogFormatter((type, tag, content) -> got.add(type + "|" + tag + "|" + content));
        formatter.log(4, "T", "hello", null);
        formatter.log(6, null, "boom", new IllegalStateException("bad"));
        assertTrue(got.get(0), got.get(0).startsWith("4|T") && got.get(0).endsWith("hello"));
        assertTrue(got.get(1), got.get(1).startsWith("6|") && got.get(1).contains("boom")
                && got.get(1).contains("IllegalStateException"));
    }
}
