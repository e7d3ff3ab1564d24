/*
 * Mirrors the bind handler by logging the command and, when the type field under a key from
 * StringDecryptor holds the expected value, passing two string fields to
 * HostAppBridge.unbindAlias. It always returns true, and read failures are logged and swallowed.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.HostAppBridge;

import org.json.JSONObject;

public final class UnbindAliasHandler extends BaseAction {

  private static final String PREFIX = SdkConfig.LOG_TAG + StringDecryptor._se_v1("").intern();

  @Override
  public final boolean handle(Object o, JSONObject jsonObject) {
    
    String key = StringDecryptor._se_v1("").intern();

    AppLogger.log(PREFIX + StringDecryptor._se_v1("").intern() + jsonObject);

    try {
      if (jsonObject.has(key) && jsonObject.getString(key).equals(StringDecryptor._se_v1("").intern())) {
        HostAppBridge.getInstance().unbindAlias(jsonObject.getString(StringDecryptor._se_v1("").intern()), jsonObject.getString(StringDecryptor._se_v1("").intern()));
      }
    } catch (Exception e) {
      // This covers getString on missing fields. The exception text is logged with PREFIX, and the
      // command still reports as handled.
      AppLogger.log(PREFIX + StringDecryptor._se_v1("").intern() + e.toString());
    }
    return true;
  }
}
