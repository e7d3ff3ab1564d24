/*
 * Checks a command-type field and, only when it holds the expected value, stores one string field
 * through SettingsStore.setAliasString. If a client token already exists, it then has
 * PushDispatcher resend device info. Every path returns true, including a failed JSON read, which
 * is silently ignored.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.storage.SettingsStore;

import org.json.JSONObject;

public final class ConfigUpdateHandler extends BaseAction {

  private static final String EMPTY = "";

  @Override
  public final boolean handle(Object o, JSONObject jsonObject) {
    
    String key = StringDecryptor._se_v1("").intern();
    try {
      if (!jsonObject.has(key) || !jsonObject.getString(key).equals(StringDecryptor._se_v1("").intern())) {
        return true;
      }
      SettingsStore.getInstance().setAliasString(jsonObject.getString(StringDecryptor._se_v1("").intern()));
      // With no client token yet, the value is only stored and nothing is sent.
      if (PushState.clientToken != null) {
        PushDispatcher.getInstance().sendDeviceInfo();
      }
      String currentClientId = PushState.clientToken;
    } catch (Exception e) {
      
    }
    return true;
  }
}
