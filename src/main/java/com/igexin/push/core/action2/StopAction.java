/*
 * When executed, clears the online flag in SettingsStore and forwards the follow-up action id to
 * PushDispatcher.processTask unless it equals "". Parsing requires both id keys and reads the type
 * from a third field, returning null when a key is missing or a read throws. Preparation always
 * reports success.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopAction implements PushMessageInterface {

  public static final String EMPTY_VALUE = "";

  @Override
  public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    SettingsStore.getInstance().setOnlineFlag(false);
    // The flag is cleared before this check, so it stays cleared even when dispatch is skipped.
    if (!baseActionBean.getDoActionId().equals(EMPTY_VALUE)) {
      PushDispatcher.getInstance();
      PushDispatcher.processTask(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
    }
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String key = StringDecryptor._se_v1("").intern();
    String key2 = StringDecryptor._se_v1("").intern();
    try {
      if (!jsonObject.has(key2) || !jsonObject.has(key)) {
        return null;
      }
      BaseActionBean actionBean = new BaseActionBean();
      // The type comes from the JSON itself, unlike the fixed type set by AppLaunchAction and
      // ForwardAction, and a missing type field yields null.
      actionBean.setType(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      actionBean.setActionId(jsonObject.getString(key));
      actionBean.setDoActionId(jsonObject.getString(key2));
      return actionBean;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    return ActionPrepareState.success;
  }
}
