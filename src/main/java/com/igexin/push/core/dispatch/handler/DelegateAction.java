/*
 * Routes a server JSON command carried as the String payload of an ExtendedMessage. A field of the
 * JSON picks one of four registered handlers, which gets both the message and the parsed object.
 * When no handler matches, the JSON is copied into a PushTaskBean, PushTaskManager parses it into
 * an action chain, and the task is started at the chain's first step. Payloads that are not
 * strings, or not JSON, are skipped.
 */
package com.igexin.push.core.dispatch.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.action.handler.BaseAction;
import com.igexin.push.core.action.handler.BindAliasHandler;
import com.igexin.push.core.action.handler.ConfigUpdateHandler;
import com.igexin.push.core.action.handler.FeedbackHandler;
import com.igexin.push.core.action.handler.UnbindAliasHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtendedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Server JSON command (packet 26): runs the command's handler, or takes the JSON as a push task and starts it. */
public final class DelegateAction extends com.igexin.push.core.dispatch.BaseAction {
    /**
     * Filled once in the constructor and only read afterwards, in handle.
     */
    private final Map<String, BaseAction> handlers = new HashMap<>();

    public DelegateAction() {
        handlers.put(StringDecryptor._se_v1("").intern(), new BindAliasHandler());
        handlers.put(StringDecryptor._se_v1("").intern(), new UnbindAliasHandler());
        handlers.put(StringDecryptor._se_v1("").intern(), new ConfigUpdateHandler());
        handlers.put(StringDecryptor._se_v1("").intern(), new FeedbackHandler());
    }

    @Override
    public boolean handle(Object data) {
        // Anything but an ExtendedMessage with a String payload is not a command; returning true
        // still reports the data as handled.
        if (!(data instanceof ExtendedMessage) || !(((ExtendedMessage) data).payload instanceof String)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject((String) ((ExtendedMessage) data).payload);
            // A matched handler's own result becomes the return value. A JSON whose field matches
            // no key falls through to the push-task path below.
            BaseAction handler = handlers.get(json.optString(StringDecryptor._se_v1("").intern()));
            if (handler != null) {
                return handler.handle(data, json);
            }
            // optString gives empty strings for absent fields, so the ids set here are never null.
            PushTaskBean task = new PushTaskBean();
            task.setAppid(json.optString(StringDecryptor._se_v1("").intern()));
            task.setMessageId(json.optString(StringDecryptor._se_v1("").intern()));
            task.setTaskId(json.optString(StringDecryptor._se_v1("").intern()));
            task.setId(json.optString(StringDecryptor._se_v1("").intern()));
            PushTaskManager manager = PushTaskManager.getInstance();
            // parseTask must succeed and leave at least one step; only the first step's id is
            // passed on to processTask.
            if (manager.parseTask(json, task) && !task.getActionChains().isEmpty()) {
                manager.processTask(task.getTaskId(), task.getMessageId(), task.getActionChains().get(0).getActionId());
            }
        } catch (JSONException e) {
            // not a JSON command
        } catch (Exception e) {
            // Failures other than JSON parsing, such as from a handler or the task manager, are
            // logged and swallowed, and true is still returned.
            Log.e("DelegateAction", "command handling failed", e);
        }
        return true;
    }
}
