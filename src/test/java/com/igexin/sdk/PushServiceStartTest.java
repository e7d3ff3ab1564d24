package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host starts the declared push service: it brings up the push core, its database, the task loop and the timers. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceStartTest {
    @Test
    public void startingTheServiceStartsThePushCore() {
        Intent intent = new Intent().putExtra("", "app");
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

        PushCore core = PushCore.Holder.getInstance();
        assertNotNull(core.connectionManager);
        assertNotNull(core.dbHelper);
        assertTrue(TaskDispatcher.getInstance().started);
        assertEquals("app", PushState.launchSource);
        assertTrue(PushState.heartbeatScheduled);
        assertTrue(PushState.networkCheckScheduled);
        assertTrue(PushState.daemonStarted);
    }
}
