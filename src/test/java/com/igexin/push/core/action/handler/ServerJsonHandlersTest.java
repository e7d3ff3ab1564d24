/*
 * Runs the server JSON command handlers for alias bind and unbind, config update and feedback, and
 * checks what they hand to the app. Bind and unbind reach the host app as started service intents.
 * Each carries an action code under HostAppBridge.KEY_ACTION and is read back in start order from
 * Robolectric's shadow application.
 */
package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerJsonHandlersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushState.context = app;
        // A client token left by another test is cleared.
        PushState.clientToken = null;
    }

    // J5: every key is hidden (""), so the commands run for the JSON {"":""}; bind/unbind reach the app
    @Test
    public void aliasCommandsReachTheApp() throws Exception {
        JSONObject command = new JSONObject("{\"\":\"\"}");
        assertTrue(new BindAliasHandler().handle(null, command));
        Intent bind = shadowOf(app).getNextStartedService();
        // The bind intent carries ACTION_BIND_ALIAS and a two-element string array of values.
        assertEquals(HostAppBridge.ACTION_BIND_ALIAS, bind.getIntExtra(HostAppBridge.KEY_ACTION, -1));
        assertArrayEquals(new String[] {"", ""}, bind.getStringArrayExtra(HostAppBridge.KEY_VALUES));

        assertTrue(new UnbindAliasHandler().handle(null, command));
        Intent unbind = shadowOf(app).getNextStartedService();
        // getNextStartedService takes intents in start order, so this one is the unbind intent.
        assertEquals(HostAppBridge.ACTION_UNBIND_ALIAS, unbind.getIntExtra(HostAppBridge.KEY_ACTION, -1));

        // A command without the expected keys is still reported as handled, but it starts no
        // service.
        assertTrue(new BindAliasHandler().handle(null, new JSONObject("{\"other\":\"x\"}")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    // J5: the config command keeps the alias; the feedback command stops at the hidden time key ("" is no long)
    @Test
    public void configKeepsAliasAndFeedbackStopsAtTheTime() throws Exception {
        PushState.alias = "before";
        assertTrue(new ConfigUpdateHandler().handle(null, new JSONObject("{\"\":\"\"}")));
        // The alias is replaced by the value read from the command and does not keep its earlier
        // value.
        assertEquals("", PushState.alias);

        PushState.alias = "";
        assertTrue(new FeedbackHandler().handle(null, new JSONObject("{\"\":\"\"}")));
        // The feedback handler returns true, yet it neither starts a service nor sends a
        // broadcast.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
