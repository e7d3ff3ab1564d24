/*
 * Tests CacheCleaner, which removes old or exhausted items from SqliteItemStore and old entries
 * from PushState.reportedArrivals. It also tests that FeedbackImpl stores a report for a task
 * feedback. setUp empties the shared store and the arrival map, so each test sees only its own
 * items. The first test saves items with timestamps relative to now, checks the one-hour expiry,
 * runs clear, and then looks each item up by its timestamp. The lookups work because every item
 * has a distinct timestamp.
 */
package com.igexin.push.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.storage.SqliteItemStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hourly clean-up and the task feedback reports it ages out. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerConfigTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private SqliteItemStore store;

    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        PushState.appContext = PushState.context;
        PushContext.context = PushState.context;
        store = SqliteItemStore.getInstance();
        // Every stored item is removed by id, so sizes and lookups below count only this test's
        // items.
        for (StoredItem item : store.items) {
            store.remove(item.id);
        }
        PushState.reportedArrivals.clear();
    }

    @Test
    public void hourlyCleanUpDropsOldFeedbackExhaustedReportsAndOldArrivals() {
        long now = System.currentTimeMillis();
        // A feedback item two days old is removed; one a second old is kept.
        store.save(new StoredItem(now - 2 * DAY, "old feedback", FeedbackImpl.TYPE, 0L));
        store.save(new StoredItem(now - 1000L, "new feedback", FeedbackImpl.TYPE, 0L));
        // A type-2 report two days minus 1 ms old is still kept.
        store.save(new StoredItem(now - 2 * DAY + 1, "old report", (byte) 2, 0L));
        StoredItem exhausted = new StoredItem(now - 2000L, "resent report", (byte) 2, 0L);
        // This report is only two seconds old, but its retry count alone gets it removed.
        exhausted.retryCount = 2;
        store.save(exhausted);
        PushState.reportedArrivals.put("old", now - 2 * DAY);
        PushState.reportedArrivals.put("new", now);

        CacheCleaner cleaner = new CacheCleaner();
        // Stamped now, the cleaner is not expired; stamped 3600001 ms earlier, one hour plus 1 ms,
        // it is.
        cleaner.setTimestamp(now);
        assertFalse(cleaner.isExpired());
        cleaner.setTimestamp(now - 3600001L);
        assertTrue(cleaner.isExpired());
        cleaner.clear();

        assertNull(store.find(now - 2 * DAY));
        assertNotNull(store.find(now - 1000L));
        // other reports are kept by age; those sent maxRetryCount - 1 times are dropped
        assertNotNull(store.find(now - 2 * DAY + 1));
        assertNull(store.find(now - 2000L));
        // Only the arrival stamped now remains, so the count is 1.
        assertEquals(1, PushState.arrivalReportCount);
        assertTrue(PushState.reportedArrivals.containsKey("new"));
    }

    @Test
    public void feedbackIsStoredForResendEvenWithoutConnection() {
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId("t1");
        bean.setMessageId("m1");
        bean.setAppid("app");
        // No connection is set up in this test, yet the report is still stored.
        FeedbackImpl.getInstance().feedbackMessageAction(bean, "30011", "detail");

        // setUp emptied the store, so the single item is this report.
        assertEquals(1, store.items.size());
        StoredItem item = store.items.get(0);
        assertEquals(FeedbackImpl.TYPE, item.type);
        // every key is "": the report keeps the last value put
        assertEquals("{\"\":\"detail\"}", item.content);
    }
}
