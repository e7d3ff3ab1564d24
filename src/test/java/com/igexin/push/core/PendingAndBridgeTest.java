/*
 * Covers three helpers. A pending item held in PendingActivityCache is run by launching
 * PushActivity, ActionConfig keeps notification levels 0 to 4, and PushContext picks the service
 * class. The first test calls the private launch method by reflection and reads the started intent
 * from Robolectric's shadow application. It then builds PushActivity from that intent, so the item
 * runs, leaves the cache and the activity finishes.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.action3.ActionConfig;
import com.igexin.push.core.pending.PendingActivityCache;
import com.igexin.push.core.pending.TaskItem;
import com.igexin.sdk.PushActivity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingAndBridgeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushState.context = app;
        PushState.appContext = app;
    }

    @Test
    public void pendingItemRunsInPushActivityAndLeavesTheCache() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        TaskItem item = new TaskItem(42L, "k", () -> ran.set(true));
        // launch is private, so it is reached through reflection.
        Method launch = PendingActivityCache.class.getDeclaredMethod("launch", TaskItem.class);
        launch.setAccessible(true);
        launch.invoke(PendingActivityCache.getInstance(), item);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from an application context, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // setup() takes the activity through create, start and resume with the started intent, and
        // that is when the item with id 42 must run.
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, started).setup().get();
        assertTrue(ran.get());
        // Running the item also removes it from the cache by its id.
        assertNull(PendingActivityCache.getInstance().get(42L));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationLevelOutsideZeroToFourFallsBackToThree() {
        ActionConfig config = new ActionConfig();
        config.setLevel(4);
        assertEquals(4, config.level);
        config.setLevel(5);
        // 5 and -1 fall outside 0 to 4 and are replaced by 3, while 4 is kept.
        assertEquals(3, config.level);
        config.setLevel(-1);
        assertEquals(3, config.level);
    }

    @Test
    public void serviceClassFallsBackToTheSdkService() {
        // A class name that cannot be found makes getServiceClass fall back to PushService.
        MessageCodes.serviceClassName = "no.such.Service";
        try {
            assertEquals(com.igexin.sdk.PushService.class,
                    PushContext.Holder.getInstance().getServiceClass(app));
        } finally {
            // The static name is restored in finally, so a failed assertion does not leave other
            // tests with the bad name.
            MessageCodes.serviceClassName = MessageCodes.DEFAULT_SERVICE_CLASS;
        }
        assertFalse(PushContext.getIntentServiceName(app).isEmpty());
    }
}
