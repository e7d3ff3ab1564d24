/*
 * Turns a push message's JSON action chain into a task and runs its steps on demand. parseTask
 * looks each step's type up in the actions map, has that handler parse it, and stores the task in
 * PushState.tasks under joinKey(taskId, messageId) along with the time it was added. processTask,
 * reached directly or through a click intent, finds the task and step again and asks the step's
 * handler whether to stop, wait or run; waiting steps stay queued until runPendingTasks.
 * clearFinishedTasks and clearExpiredTasks remove a task from PushState.tasks and addedAt
 * together.
 */
package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.action2.ActivityAction;
import com.igexin.push.core.action2.AppLaunchAction;
import com.igexin.push.core.action2.CancelPushAction;
import com.igexin.push.core.action2.DelayAction;
import com.igexin.push.core.action2.ForwardAction;
import com.igexin.push.core.action2.GtcRemoveExtAction;
import com.igexin.push.core.action2.RemoveTaskAction;
import com.igexin.push.core.action2.StopAction;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Runs push messages: parses their action chain and runs one step after the other. */
public final class PushTaskManager {
    /**
     * One day is 86,400,000 ms; clearExpiredTasks drops a task kept longer than this.
     */
    private static final long TASK_LIFETIME = 24L * 60 * 60 * 1000;
    private static final PushTaskManager INSTANCE = new PushTaskManager();

    /**
     * Step handlers by type name. parseTask reads the type from each JSON step and processTask
     * from the parsed bean, so both lookups go through these keys.
     */
    private final Map<String, PushMessageInterface> actions = new HashMap<>();
    /**
     * Steps whose handler answered wait, each stored as {taskId, messageId, actionId}; every
     * access locks on the list itself.
     */
    private final List<String[]> pending = new ArrayList<>();
    /**
     * The time each task key was stored, read only by clearExpiredTasks; every access locks on
     * this map, since it is a plain HashMap.
     */
    private final Map<String, Long> addedAt = new HashMap<>();

    private PushTaskManager() {
        actions.put(StringDecryptor._se_v1("").intern(), new ActivityAction());
        actions.put(StringDecryptor._se_v1("").intern(), new AppLaunchAction());
        actions.put(StringDecryptor._se_v1("").intern(), new CancelPushAction());
        actions.put(StringDecryptor._se_v1("").intern(), new DelayAction());
        actions.put(StringDecryptor._se_v1("").intern(), new ForwardAction());
        actions.put(StringDecryptor._se_v1("").intern(), new GtcRemoveExtAction());
        actions.put(StringDecryptor._se_v1("").intern(), new RemoveTaskAction());
        actions.put(StringDecryptor._se_v1("").intern(), new StopAction());
    }

    public static PushTaskManager getInstance() {
        return INSTANCE;
    }

    /** Parses the action chain of a push message into the task and keeps the task. */
    public final boolean parseTask(JSONObject json, PushTaskBean task) {
        try {
            JSONArray chain = json.getJSONArray(StringDecryptor._se_v1("").intern());
            List<BaseActionBean> beans = new ArrayList<>();
            for (int i = 0; i < chain.length(); i++) {
                JSONObject step = chain.getJSONObject(i);
                PushMessageInterface action = actions.get(step.getString(StringDecryptor._se_v1("").intern()));
                BaseActionBean bean = action == null ? null : action.parseAction(step);
                // An unknown type, or a step its handler cannot parse, rejects the whole message,
                // and nothing is stored.
                if (bean == null) {
                    return false;
                }
                beans.add(bean);
            }
            // The task is stored only after every step has parsed. A second message with the same
            // key replaces the first and restarts its day.
            task.setActionChains(beans);
            String key = PushDispatcher.joinKey(task.getTaskId(), task.getMessageId());
            PushState.tasks.put(key, task);
            synchronized (addedAt) {
                addedAt.put(key, System.currentTimeMillis());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the step actionId of a kept task; a step that must wait is run later by {@link #runPendingTasks}. */
    public final boolean processTask(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushState.tasks.get(PushDispatcher.joinKey(taskId, messageId));
        // A missing task covers one already cleared as finished or as older than a day.
        if (task == null || task.isStop()) {
            return false;
        }
        BaseActionBean bean = task.getBaseAction(actionId);
        PushMessageInterface action = bean == null ? null : actions.get(bean.getType());
        if (action == null) {
            return false;
        }
        // The handler decides here: stop ends with false, wait queues the ids and returns true,
        // and any other state runs the step now.
        PushMessageInterface.ActionPrepareState state = action.prepareExecuteAction(task, bean);
        if (state == PushMessageInterface.ActionPrepareState.stop) {
            return false;
        }
        if (state == PushMessageInterface.ActionPrepareState.wait) {
            synchronized (pending) {
                pending.add(new String[]{taskId, messageId, actionId});
            }
            return true;
        }
        return execute(task, bean, action, actionId);
    }

    private static boolean execute(PushTaskBean task, BaseActionBean bean, PushMessageInterface action, String actionId) {
        try {
            // Marks the step as current before running it; for example, actionId "3" sets 3.
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
            // the id is not a number: the current step stays as it was
        }
        return action.executeAction(task, bean);
    }

    /** A click on a push message: runs the step that the intent names. */
    public final void processIntent(Intent intent) {
        String taskId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String messageId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String actionId = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A click intent that lacks any of the three ids is ignored.
        if (taskId != null && messageId != null && actionId != null) {
            processTask(taskId, messageId, actionId);
        }
    }

    public final void handleIntent(Intent intent) {
        processIntent(intent);
    }

    public static boolean hasPendingTasks() {
        synchronized (INSTANCE.pending) {
            return !INSTANCE.pending.isEmpty();
        }
    }

    /** Runs the steps that waited. */
    public final void runPendingTasks() {
        List<String[]> waiting;
        synchronized (pending) {
            // The queue is copied and emptied under the lock, so the handlers run without holding
            // it and waits added meanwhile go to the next call.
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] ids : waiting) {
            PushTaskBean task = PushState.tasks.get(PushDispatcher.joinKey(ids[0], ids[1]));
            // prepareExecuteAction is not asked again here, and a step whose task has since gone
            // or stopped is skipped.
            BaseActionBean bean = task == null || task.isStop() ? null : task.getBaseAction(ids[2]);
            PushMessageInterface action = bean == null ? null : actions.get(bean.getType());
            if (action != null) {
                execute(task, bean, action, ids[2]);
            }
        }
    }

    /** Drops the tasks that were stopped. */
    public final void clearFinishedTasks() {
        Iterator<Map.Entry<String, PushTaskBean>> it = PushState.tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PushTaskBean> entry = it.next();
            // PushState.tasks is concurrent, so removing through its iterator while other threads
            // write to it is allowed.
            if (entry.getValue().isStop()) {
                it.remove();
                synchronized (addedAt) {
                    addedAt.remove(entry.getKey());
                }
            }
        }
    }

    /** Drops the tasks kept longer than a day. */
    public final void clearExpiredTasks() {
        long now = System.currentTimeMillis();
        synchronized (addedAt) {
            Iterator<Map.Entry<String, Long>> it = addedAt.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                // For example, a task added at time t is dropped at the first call after t +
                // 86,400,000 ms.
                if (now - entry.getValue() > TASK_LIFETIME) {
                    PushState.tasks.remove(entry.getKey());
                    it.remove();
                }
            }
        }
    }
}
