/*
 * Parses an action carrying a delay in seconds. When executed, it sets the online flag and stores
 * an expiry time that many seconds from now in PushState.expireTime, persisting it through
 * SettingsStore only when the value changed. Both execution and preparation always report success.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.DelayActionBean;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {

  public static final String EMPTY_VALUE = "";

  @Override
  public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    DelayActionBean actionBean = (DelayActionBean) baseActionBean;
    // For example, delaySeconds 30 at a current time of 1,000,000 ms gives expireTs 1,030,000.
    long expireTs = System.currentTimeMillis() + (actionBean.delaySeconds * 1000L);
    SettingsStore.getInstance().setOnlineFlag(true);

    SettingsStore store = SettingsStore.getInstance();
    // An unchanged expiry time skips the write to storage.
    if (PushState.expireTime != expireTs) {
      PushState.expireTime = expireTs;
      store.saveExpireTime();

    }

    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String key = StringDecryptor._se_v1("").intern();
    String key2 = StringDecryptor._se_v1("").intern();
    String key3 = StringDecryptor._se_v1("").intern();

    try {
      // All three keys are required here, so the later has(key3) check always passes.
      if (!jsonObject.has(key2) || !jsonObject.has(key) || !jsonObject.has(key3)) {
        return null;
      }
      DelayActionBean actionBean = new DelayActionBean();
      actionBean.setType(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      actionBean.setActionId(jsonObject.getString(key));
      actionBean.setDoActionId(jsonObject.getString(key2));
      if (jsonObject.has(key3)) {
        // Non-numeric text makes Long.valueOf throw NumberFormatException, which the JSONException
        // catch below does not cover.
        actionBean.delaySeconds = Long.valueOf(jsonObject.getString(key3));
      }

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
