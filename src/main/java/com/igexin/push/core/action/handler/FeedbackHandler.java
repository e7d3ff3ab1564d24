/*
 * Reads a feedback command's five fields and logs three of them. When the app id equals
 * PushState.alias, it sends a FeedbackCmdMessage bundle through HostAppBridge. It then broadcasts
 * the same fields on the Intent from HostAppBridge.getIntent through PushState.context, whether or
 * not the alias matched. Any exception stops the remaining steps and is swallowed, and true is
 * returned on every path.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends BaseAction {

  @Override
  public final boolean handle(Object o, JSONObject jsonObject) {
    
    String key = StringDecryptor._se_v1("").intern();
    String key2 = StringDecryptor._se_v1("").intern();
    String key3 = StringDecryptor._se_v1("").intern();
    String key4 = StringDecryptor._se_v1("").intern();
    String key5 = StringDecryptor._se_v1("").intern();
    String key6 = StringDecryptor._se_v1("").intern();

    try {
      // key6 serves both as the command-type key here and as the int code key in both bundles
      // built below.
      if (!jsonObject.has(key6) || !jsonObject.getString(key6).equals(StringDecryptor._se_v1("").intern())) {
        return true;
      }

      String appId = jsonObject.getString(key5);
      String messageId = jsonObject.getString(key4);
      String taskId = jsonObject.getString(key3);
      String actionId = jsonObject.getString(key2);
      // getLong throws when the field is absent or non-numeric, which skips both the local send
      // and the broadcast.
      long timestamp = jsonObject.getLong(key);

      AppLogger.log((StringDecryptor._se_v1("").intern() + appId) + StringDecryptor._se_v1("").intern() + messageId + StringDecryptor._se_v1("").intern() + taskId);

      HostAppBridge manager = HostAppBridge.getInstance();
      // A null alias or one that differs from appId only skips the local bundle, and the broadcast
      // still follows.
      if (PushState.alias != null && PushState.alias.equals(appId)) {
        Bundle bundle = new Bundle();
        // The local bundle carries 10010 as its code, while the message inside it and the
        // broadcast bundle both carry 10006.
        bundle.putInt(key6, 10010);

        
        FeedbackCmdMessage message = new FeedbackCmdMessage(messageId, taskId, actionId,
          timestamp, 10006);
        bundle.putSerializable(StringDecryptor._se_v1("").intern(), message);
        manager.sendBundle(bundle);
      }

      Intent forwardIntent = HostAppBridge.getIntent();
      Bundle forwardBundle = new Bundle();
      forwardBundle.putInt(key6, 10006);
      forwardBundle.putString(key5, appId);
      forwardBundle.putString(key4, messageId);
      forwardBundle.putString(key3, taskId);
      forwardBundle.putString(key2, actionId);
      forwardBundle.putLong(key, timestamp);
      forwardIntent.putExtras(forwardBundle);
      // This runs after the optional local send, so an exception thrown by sendBundle also
      // prevents the broadcast.
      PushState.context.sendBroadcast(forwardIntent);
    } catch (Exception e) {
      
    }
    return true;
  }
}
