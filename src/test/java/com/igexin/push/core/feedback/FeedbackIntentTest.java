/*
 * Checks that FeedbackHandler.handleFeedback rewrites the sender extra of an intent and stores one
 * feedback report only when the intent carries this app's own package name. setUp points PushState
 * at the Robolectric application and gives the PushCore singleton a new ConnectionManager before
 * each test. feedbackReports counts the type-4 items in the shared SqliteItemStore. The test
 * compares against the count taken before the calls, because the store is a singleton and may
 * already hold items.
 */
package com.igexin.push.core.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.storage.SqliteItemStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackIntentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both contexts are set to the test application, and expectedSender becomes its package
        // name, so an intent carrying that name counts as coming from this app.
        PushState.context = app;
        PushState.appContext = app;
        PushState.expectedSender = app.getPackageName();
        PushCore.Holder.getInstance().connectionManager = new ConnectionManager();
    }

    private int feedbackReports() {
        int count = 0;
        // Only items of type 4 are counted; other kinds of stored items in the singleton store are
        // ignored.
        for (StoredItem item : SqliteItemStore.getInstance().items) {
            if (item.type == 4) {
                count++;
            }
        }
        return count;
    }

    // J14: a click from this app's own sender is handed on and reported; package and sender share the hidden key ""
    @Test
    public void clickFromOwnSenderIsReported() {
        PushState.localSender = "7";
        int before = feedbackReports();
        Intent click = new Intent().putExtra("", app.getPackageName());
        FeedbackHandler.handleFeedback(click);
        // The package name in the extra has been replaced by localSender, "7".
        assertEquals("7", click.getStringExtra(""));
        assertEquals(before + 1, feedbackReports());

        // An intent naming another package keeps its extra unchanged and adds no report.
        Intent foreign = new Intent().putExtra("", "other.package");
        FeedbackHandler.handleFeedback(foreign);
        assertEquals("other.package", foreign.getStringExtra(""));
        assertEquals(before + 1, feedbackReports());

        // the action id (the same extra) must be a number, else nothing is reported
        PushState.localSender = "sender";
        // localSender is now not numeric, so the count stays at before + 1.
        FeedbackHandler.handleFeedback(new Intent().putExtra("", app.getPackageName()));
        assertEquals(before + 1, feedbackReports());
    }
}
