/*
 * Exercises the GrsClient lookup path under Robolectric: first a bare lookup, then a
 * GrsQueryManager fed canned RequestResult answers instead of network replies. Both managers in
 * the second test write into one GrsRequest, and the test reads back through getUrl, which keys
 * stored answers by the base info's service country. A 503 carrying Retry-After is checked through
 * the TimedCache entry it leaves under that country's parameter key. GrsReportInfo's JSON output
 * is checked last.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.RequestResult;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    /**
     * Application context that Robolectric supplies for the running test; it is passed to every
     * client, manager and report built below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the smallest base info the lookups need: a fixed app name plus the given service
     * country, which is what separates the DE and FR entries below.
     */
    private static GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName("app");
        info.setSerCountry(country);
        return info;
    }

    @Test
    public void lookupWithoutConfigOrServersGivesNull() {
        // the local config asset and the GRS server config asset both have hidden names
        assertNull(new GrsClient(context, info("DE")).synGetGrsUrl("store", "ROOT"));
    }

    @Test
    public void successfulAnswerIsKeptPerCountryAndRetryAfterBlocksQueries() {
        // One GrsRequest is shared by both managers and all reads, so an answer stored through a
        // manager is visible to getUrl on the same object.
        GrsRequest request = new GrsRequest();
        GrsBaseInfo de = info("DE");
        GrsQueryManager manager = new GrsQueryManager(new GrsReportInfo(de, context), request);
        byte[] body = "{\"store\":{\"ROOT\":\"https://store.example\"}}".getBytes(StandardCharsets.UTF_8);
        // Calling onResult directly stands in for the network reply: a 200 whose JSON body maps
        // service "store" and key "ROOT" to a URL.
        manager.onResult(new RequestResult(200, Collections.<String, List<String>>emptyMap(), body, 5));
        assertEquals("https://store.example", request.getUrl(de, context, "store", "ROOT"));
        // Same request object, other country: FR has nothing stored yet, so the lookup gives null,
        // showing answers are kept per service country.
        assertNull(request.getUrl(info("FR"), context, "store", "ROOT"));
        // a later answer after a success is ignored
        manager.onResult(new RequestResult(200, Collections.<String, List<String>>emptyMap(),
            "{\"store\":{\"ROOT\":\"https://other\"}}".getBytes(StandardCharsets.UTF_8), 5));
        // Still the first URL: the manager that already succeeded did not replace its stored
        // answer with the second body.
        assertEquals("https://store.example", request.getUrl(de, context, "store", "ROOT"));

        GrsBaseInfo fr = info("FR");
        // Retry-After of 60, which HTTP reads as seconds, sent with a 503 status below.
        Map<String, List<String>> headers = Collections.singletonMap("Retry-After", Collections.singletonList("60"));
        new GrsQueryManager(new GrsReportInfo(fr, context), request)
            .onResult(new RequestResult(503, headers, new byte[0], 5));
        // The 503 answer leaves a TimedCache entry under FR's parameter key that is still valid
        // right after the call.
        assertTrue(TimedCache.get(fr.getGrsParasKey(false, true, context)).isValid());
        GrsReportInfo frReport = new GrsReportInfo(fr, context);
        // After one service name is added, the report serializes it inside a one-element array.
        frReport.addServiceName("store");
        assertEquals("{\"\":[\"store\"]}", frReport.toJson());
    }
}
