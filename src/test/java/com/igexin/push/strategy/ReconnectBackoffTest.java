package com.igexin.push.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connection's back-off: without a network (its service name is hidden) the next try waits the 20 minute cap. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectBackoffTest {
    @Test
    public void withoutANetworkTheNextTryWaitsTheCapAndTheDelayIsKept() {
        PushConfig.deadlineMillis = Long.MAX_VALUE;
        PushState.registered = true;
        PushState.online = true;
        PushState.retryDelay = 450;

        assertEquals(1200000, CmdDispatcher.Holder.getInstance().strategy.nextDelay());
        assertTrue(PushState.ready);
        assertEquals(450, PushState.retryDelay);
    }
}
