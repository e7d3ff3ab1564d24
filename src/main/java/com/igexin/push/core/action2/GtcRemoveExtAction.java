/*
 * Turns a JSON-array string of int ids into a GtcRemoveActionBean. When executed, it hands the ids
 * to GtcManager.removeExt under a key from StringDecryptor, then forwards the follow-up action id
 * to PushDispatcher.processTask. parseAction returns null when the key is absent, the array is
 * empty or any read throws. Execution always returns true.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action3.GtcRemoveActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GtcRemoveExtAction implements PushMessageInterface {

    private static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean baseAction) {
        if (taskBean != null && baseAction != null) {
            GtcRemoveActionBean actionBean = (GtcRemoveActionBean) baseAction;
            int[] ids = actionBean.ids;
            if (ids != null && ids.length > 0) {
                // The formatted string is discarded and has no effect.
                Arrays.toString(ids);
                GtcManager.getInstance().removeExt(StringDecryptor._se_v1("").intern(), actionBean.ids);
            }
        }

        // Only an exact "" skips dispatch, because EMPTY.equals(null) is false and so a null
        // doActionId is still passed on.
        if (taskBean != null && baseAction != null && !EMPTY.equals(baseAction.getDoActionId())) {
            PushDispatcher.getInstance();
            PushDispatcher.processTask(taskBean.getTaskId(), taskBean.getMessageId(), baseAction.getDoActionId());
        }

        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String key = StringDecryptor._se_v1("").intern();
        if (jsonObject.has(key)) {
            try {
                String idString = jsonObject.getString(key);
                // The field holds the array as text, so "[3,7]" gives ids {3,7}, and a non-integer
                // element throws and yields null.
                JSONArray idArray = new JSONArray(idString);
                if (idArray.length() > 0) {
                    int[] ids = new int[idArray.length()];
                    for (int i = 0; i < idArray.length(); i++) {
                        ids[i] = idArray.getInt(i);
                    }
                    GtcRemoveActionBean actionBean = new GtcRemoveActionBean();
                    actionBean.setType(StringDecryptor._se_v1("").intern());
                    actionBean.ids = ids;
                    // The action id and follow-up id are read after the ids, and a missing one is
                    // caught and yields null.
                    actionBean.setActionId(jsonObject.getString(StringDecryptor._se_v1("").intern()));
                    actionBean.setDoActionId(jsonObject.getString(StringDecryptor._se_v1("").intern()));
                    return actionBean;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseAction) {
        return ActionPrepareState.success;
    }
}
