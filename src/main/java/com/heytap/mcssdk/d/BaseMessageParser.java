/*
 * A shared entry point that reads the message type from an Intent, asks each parser registered in
 * PushService for a message, and collects the non-null results in parser order.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageParser implements MessageParser {
  public static List<BaseMode> parseAll(Context context, Intent intent) {
    // A null intent returns null, while an intent that no parser accepts returns an empty list.
    if (intent == null)
      return null; 
    // Stays 4096 when the type extra is missing or malformed
    int type = 4096;
    try {
      type = Integer.parseInt(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
    } catch (Exception exception) {
      com.heytap.mcssdk.utils.LogUtils.e(StringDecryptor._se_v1("").intern() + exception.getMessage());
    } 
    com.heytap.mcssdk.utils.LogUtils.log(StringDecryptor._se_v1("").intern() + type);
    List<BaseMode> modes = new ArrayList<BaseMode>();
    for (MessageParser parser : PushService.getInstance().getParsers()) {
      if (parser != null) {
        // Every parser receives the same type and intent; null results are dropped.
        BaseMode mode = parser.parse(context, type, intent);
        if (mode != null)
          modes.add(mode); 
      } 
    } 
    return modes;
  }
  
  /**
   * A hook that subclasses use to build their message from the Intent once parse has accepted the
   * type.
   */
  public abstract BaseMode parseIntent(Intent intent, int type);
}
