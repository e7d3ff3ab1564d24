/*
 * Runs push-task action chains through PushTaskManager, DelegateAction and single forward, delay,
 * remove and activity steps, and builds URLs with ActionUrl. The steps share state through static
 * PushState fields. tasks holds parsed tasks under PushDispatcher.joinKey(taskId, messageId),
 * online is switched by the stop and delay steps, and pendingKeys and expireTime are changed by
 * the remove and delay steps. A task must be parsed and stored before processTask or a forward
 * jump can find its steps.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.action2.ActivityAction;
import com.igexin.push.core.action2.DelayAction;
import com.igexin.push.core.action2.ForwardAction;
import com.igexin.push.core.action2.RemoveTaskAction;
import com.igexin.push.core.action3.ActionUrl;
import com.igexin.push.core.action3.DelayActionBean;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.dispatch.handler.DelegateAction;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtendedMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push-message action chains (J6) and the URL bean (J7); every hidden string is "" here. */
@RunWith(RobolectricTestRunner.class)
public class ActionChainStoreTest {

    @Before
    public void setUp() {
        PushState.context = RuntimeEnvironment.getApplication();
        // The task map and the online flag are static and shared, so each test starts with no
        // tasks and online set, and a stop step can be seen turning it off.
        PushState.tasks.clear();
        PushState.online = true;
    }

    @Test
    public void serverCommandRunsItsChainThroughTheTaskManager() {
        // a packet-26 JSON command that names no handler is taken as a push task; with the type names "" every
        // step is the last registered action (StopAction), which switches the online flag off
        ExtendedMessage msg = new ExtendedMessage();
        msg.payload = "{\"\":[{\"\":\"\"}]}";
        assertTrue(new DelegateAction().handle(msg));

        String id = "[{\"\":\"\"}]";
        // The task is stored under the JSON array text, used as both the task id and the message
        // id.
        PushTaskBean task = PushState.tasks.get(PushDispatcher.joinKey(id, id));
        assertEquals(1, task.getActionChains().size());
        assertFalse(PushState.online);
    }

    @Test
    public void chainRulesAndJumps() throws Exception {
        PushTaskManager manager = PushTaskManager.getInstance();
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        // a step with no registered type, or without its keys, rejects the whole chain
        assertFalse(manager.parseTask(new JSONObject("{\"\":[{\"\":\"x\"}]}"), task));
        assertFalse(manager.parseTask(new JSONObject("{\"\":[{\"a\":\"\"}]}"), task));
        // Both parses failed, so no task is stored under t and m, and processing it reports false.
        assertFalse(manager.processTask("t", "m", ""));

        assertTrue(manager.parseTask(new JSONObject("{\"\":[{\"\":\"\"}]}"), task));
        // assertSame shows the map holds the very bean passed in, so changes made to task below
        // are seen by later lookups.
        assertSame(task, PushState.tasks.get(PushDispatcher.joinKey("t", "m")));
        // ForwardAction jumps to its doActionId: the kept task's step "2" (StopAction) runs; "" jumps nowhere
        task.getActionChains().get(0).setActionId("2");
        ForwardAction forward = new ForwardAction();
        BaseActionBean jump = forward.parseAction(new JSONObject("{\"\":\"\"}"));
        // The step succeeds but no step is run, since online is still true.
        assertTrue(forward.executeAction(task, jump));
        assertTrue(PushState.online);
        jump.setDoActionId("2");
        assertTrue(forward.executeAction(task, jump));
        assertFalse(PushState.online);

        // a stopped task runs no more steps
        PushState.online = true;
        task.setStop(true);
        // processTask reports false for a stopped task and runs nothing, so online stays true.
        assertFalse(manager.processTask("t", "m", "2"));
        assertTrue(PushState.online);
    }

    @Test
    public void delayRemoveAndActivitySteps() throws Exception {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");

        DelayAction delay = new DelayAction();
        DelayActionBean bean = (DelayActionBean) delay.parseAction(new JSONObject("{\"\":\"5\"}"));
        // The delay value is parsed from text into seconds.
        assertEquals(5L, bean.delaySeconds);
        PushState.online = false;
        long before = System.currentTimeMillis();
        assertTrue(delay.executeAction(task, bean));
        assertTrue(PushState.online);
        // expireTime is the current time plus 5 × 1000 ms, checked against times taken before and
        // after the call.
        assertTrue(PushState.expireTime >= before + 5000L && PushState.expireTime <= System.currentTimeMillis() + 5000L);

        String key = PushDispatcher.joinKey("t", "m");
        PushState.pendingKeys.add(key);
        RemoveTaskAction remove = new RemoveTaskAction();
        // Running the remove step drops the task's joined key from pendingKeys.
        assertTrue(remove.executeAction(task, remove.parseAction(new JSONObject("{\"\":\"a\"}"))));
        assertFalse(PushState.pendingKeys.contains(key));

        // the URL parameter lookup finds the hidden key "" at index 0 and reads charAt(-1)
        ActivityAction activity = new ActivityAction();
        BaseActionBean url = activity.parseAction(new JSONObject("{\"\":\"http://h/p\"}"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> activity.executeAction(task, url));
        assertNull(activity.parseAction(new JSONObject("{\"\":\"\"}")));
    }

    @Test
    public void actionUrlAppendsAppIdAndClientId() {
        PushState.urlAppId = "A";
        PushState.clientToken = "C";
        ActionUrl url = new ActionUrl();
        url.baseUrl = "http://h/p";
        // With both flags off, the base URL is returned unchanged.
        assertEquals("http://h/p", url.build());
        url.withAppId = true;
        url.withClientId = true;
        // The app id and then the client token are appended directly, with no separator.
        assertEquals("http://h/pAC", url.build());
        PushState.clientToken = null;
        // A null client token is skipped, while the app id stays.
        assertEquals("http://h/pA", url.build());
    }
}
