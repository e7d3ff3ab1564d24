/*
 * Robolectric tests for the stats pipeline, where records pass through StatUploader into
 * StatManager. They check the in-memory limits for events and counters, the move to files and the
 * upload or drop of oversized files through ReportFileHelper. JobScheduler runs the jobs by id.
 * Each test starts from a fresh StatManager whose periodic upload is cancelled. After recording,
 * it waits on the manager's executor before checking counts, files or the HTTP bodies a local
 * server received.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.pushsdk.MainActivity;
import com.xiaomi.push.ReportFileHelper;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {
    private Context ctx;
    private StatManager manager;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Clears the singleton through reflection so the activity below creates a new StatManager
        // instead of reusing one from an earlier test.
        Field f = StatManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Building MainActivity runs the app's start-up, which is expected to create the manager
        // and schedule the upload job under the empty id.
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = StatManager.getInstance(ctx);
        assertTrue(JobScheduler.getInstance(ctx).jobs.containsKey(""));
        // The periodic uploads start at once: stop them and wait until a run in progress has ended.
        JobScheduler.getInstance(ctx).cancel("");
        java.util.concurrent.CountDownLatch idle = new java.util.concurrent.CountDownLatch(1);
        // Delay 0; the await below fails setUp if the scheduler has not run this job within five
        // seconds.
        JobScheduler.getInstance(ctx).schedule(new JobScheduler.Job() {
            @Override
            public String getId() {
                return "idle";
            }

            @Override
            public void run() {
                idle.countDown();
            }
        }, 0);
        assertTrue(idle.await(5, TimeUnit.SECONDS));
    }

    /**
     * Builds an "open" event for the given app id.
     */
    private EventRecord event(int appId) {
        EventRecord r = manager.createEvent("open");
        r.appId = appId;
        return r;
    }

    private void drain() throws Exception {
        // An empty task whose completion the tests take to mean that the recording tasks queued
        // before it have run; get fails after five seconds.
        manager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void startRegistersCachesAndSchedulesUploads() throws Exception {
        assertTrue(manager.getConfig().eventEnabled);
        // The records' JSON: all keys are the hidden "", so the last field put wins.
        assertEquals("open", event(1).toJson().getString(""));
    }

    @Test
    public void reschedulingAnIdCancelsTheEarlierJob() {
        JobScheduler.Job job = new JobScheduler.Job() {
            @Override
            public String getId() {
                return "again";
            }

            @Override
            public void run() {
            }
        };
        JobScheduler.getInstance(ctx).schedule(job, 60);
        java.util.concurrent.ScheduledFuture<?> earlier = JobScheduler.getInstance(ctx).jobs.get("again");
        JobScheduler.getInstance(ctx).schedule(job, 60);
        // Scheduling the same id again cancels the future stored under that id before replacing
        // it.
        assertTrue(earlier.isCancelled());
        // Removes the job so that nothing from this test stays in the shared scheduler.
        JobScheduler.getInstance(ctx).cancel("again");
    }

    @Test
    public void eventsStayInMemoryBelowTenThenGoToFiles() throws Exception {
        // Nine events stay below the in-memory limit.
        for (int i = 0; i < 9; i++) StatUploader.recordEvent(ctx, event(7));
        drain();
        assertEquals(9, StatManager.getPendingEventCount(manager));

        // The tenth event reaches the limit of ten, so the pending events are written out and the
        // list is emptied.
        StatUploader.recordEvent(ctx, event(7));
        drain();
        assertEquals(0, StatManager.getPendingEventCount(manager));
        // The data file is made; writing stops at the hidden RandomAccessFile mode, so it stays empty.
        File data = new File(ctx.getExternalFilesDir(""), "70");
        assertTrue(data.exists());
        assertEquals(0, data.length());
    }

    @Test
    public void countersSumTheirCountsAgainstTheLimit() throws Exception {
        CounterRecord c = new CounterRecord();
        c.appId = 3;
        c.eventType = "t";
        c.count = 4;
        c.duration = 1;
        // The first counter adds its count of 4; the pending total sums counts, not records.
        StatUploader.recordCounter(ctx, c);
        drain();
        assertEquals(4, StatManager.getCounterCount(manager));
        CounterRecord same = new CounterRecord();
        same.appId = 3;
        same.eventType = "t";
        same.count = 3;
        same.duration = 1;
        // Same app id and type with count 3 brings the total to 7, still under the limit.
        StatUploader.recordCounter(ctx, same);
        drain();
        assertEquals(7, StatManager.getCounterCount(manager));
        CounterRecord more = new CounterRecord();
        more.appId = 3;
        more.eventType = "t";
        more.count = 3;
        more.duration = 1;
        // Another 3 brings the total to 10, which empties the pending counters.
        StatUploader.recordCounter(ctx, more);
        drain();
        assertEquals(0, StatManager.getCounterCount(manager));
    }

    @Test
    public void oversizedEventFileIsReportedToServerAndDropped() throws Exception {
        List<String> bodies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Collects each request body as UTF-8 text and answers 200 with no body.
        server.createContext("/stats", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            // Points uploads at the local server; it is reset to null in finally so later tests do
            // not post here.
            ReportFileHelper.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
            File big = new File(ctx.getExternalFilesDir(""), "90");
            try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
                // 5242881 bytes is 5 × 1048576 + 1, one byte past 5 MiB, which the test expects to
                // count as oversized.
                raf.setLength(5242881L);
            }
            // flushFiles is called directly instead of waiting for the cancelled periodic job.
            manager.eventUploader.flushFiles();
            assertFalse(big.exists());
            assertEquals(1, bodies.size());
            // The body is a JSON array whose first element is a string holding the report as JSON.
            JSONObject report = new JSONObject(new JSONArray(bodies.get(0)).getString(0));
            // The event names the file and its size; all JSON keys are the hidden "".
            assertEquals(1, report.length());
            assertTrue(report.getString("").startsWith("90"));
        } finally {
            ReportFileHelper.uploadUrl = null;
            server.stop(0);
        }
    }
}
