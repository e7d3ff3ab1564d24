/*
 * When executed, joins the task and message ids through PushDispatcher.joinKey, logs the key and
 * removes it from PushState.pendingKeys. Parsing builds a plain BaseActionBean with only a type
 * and an action id. Execution and preparation always report success.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {

  @Override
  public final boolean executeAction(PushTaskBean taskBean, BaseActionBean baseAction) {
    PushDispatcher.getInstance();
    String messageKey = PushDispatcher.joinKey(taskBean.getTaskId(), taskBean.getMessageId());
    // String.valueOf is used only for the log text, and removal uses the original messageKey.
    String keyStr = String.valueOf(messageKey);
    AppLogger.log(StringDecryptor._se_v1("").intern().concat(keyStr));

    try {
      // A failure while removing is logged and ignored, and the action still reports success.
      PushState.pendingKeys.remove(messageKey);
    } catch (Exception e) {
      AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    try {
      BaseActionBean actionModel = new BaseActionBean();
      actionModel.setType(StringDecryptor._se_v1("").intern());
      // A missing action id throws JSONException, which makes the method return null.
      actionModel.setActionId(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      return actionModel;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseAction) {
    return ActionPrepareState.success;
  }
}
