/*
 * Accepts only type 4105 and builds a CommandMessage from six Intent extras, each passed through
 * utils.b.d first.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.msp.push.mode.BaseMode;

public class CommandMessageParser extends BaseMessageParser {
  @Override
  public BaseMode parse(Context context, int type, Intent intent) {
    // Any other type yields null, which leaves the message to the other parsers in the list.
    return (type == 4105) ? parseIntent(intent, type) : null;
  }
  
  @Override
  public BaseMode parseIntent(Intent intent, int type) {
    try {
      com.heytap.mcssdk.c.CommandMessage commandMode = new com.heytap.mcssdk.c.CommandMessage();
      // The first two extras have to parse as ints; a non-numeric value throws, and the whole
      // message is dropped.
      commandMode.a(Integer.parseInt(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern()))));
      commandMode.b(Integer.parseInt(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern()))));
      commandMode.e(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      commandMode.a(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      commandMode.b(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      commandMode.f(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      com.heytap.mcssdk.utils.LogUtils.log(StringDecryptor._se_v1("").intern() + commandMode.toString());
      return commandMode;
    } catch (Exception exception) {
      com.heytap.mcssdk.utils.LogUtils.log(StringDecryptor._se_v1("").intern() + exception.getMessage());
      return null;
    } 
  }
}
