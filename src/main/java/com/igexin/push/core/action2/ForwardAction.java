/*
 * Parses an action that holds only an id and a follow-up action id. When executed, it passes that
 * follow-up id to PushDispatcher.processTask with the task's task and message ids. A parse failure
 * yields null, and execution and preparation always report success.
 */
package com.igexin.push.core.action2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action3.ForwardActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForwardAction implements PushMessageInterface {

  @Override
  public final boolean executeAction(PushTaskBean taskBean, BaseActionBean baseAction) {

    // A null task or action is treated as done rather than as an error.
    if (taskBean == null || baseAction == null) {
      return true;
    }

    // TextUtils.isEmpty is true for both null and "", so neither value dispatches.
    if (!TextUtils.isEmpty(baseAction.getDoActionId())) {
      PushDispatcher.getInstance();
      PushDispatcher.processTask(taskBean.getTaskId(), taskBean.getMessageId(), baseAction.getDoActionId());
    }

    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    try {
      ForwardActionBean actionBean = new ForwardActionBean();
      actionBean.setType(StringDecryptor._se_v1("").intern());
      actionBean.setActionId(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      // Both ids are required, and a missing field throws JSONException, which makes the method
      // return null.
      actionBean.setDoActionId(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      return actionBean;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseAction) {
    return ActionPrepareState.success;
  }
}
