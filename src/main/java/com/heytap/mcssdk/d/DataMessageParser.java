/*
 * Turns a push service Intent into a DataMessage. parse accepts three message types, builds the
 * message through parseIntent, and reports it through StatisticUtils before returning it.
 * parseIntent copies each string extra through b.d, taking the extra names from StringDecryptor.
 * It also derives two ints: the notify id from its own extra, and the command from a field of the
 * dataExtra JSON, which readCommand reads. Any failure while building drops the whole message as
 * null.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends BaseMessageParser {
  @Override
  public BaseMode parse(Context context, int type, Intent intent) {
    // Only types 4103, 4098 and 4108 are handled; any other type returns null without building or
    // reporting a message.
    if (4103 == type || 4098 == type || 4108 == type) {
      DataMessage dataMessage = (DataMessage)parseIntent(intent, type);
      // The message is reported as a one-entry map holding one event key and one message. If
      // parseIntent failed, the list holds null, which StatisticUtils skips, so an event with no
      // task ids is still sent.
      com.heytap.msp.push.statis.StatisticUtils.statisticEvent(context, java.util.Collections.singletonMap(StringDecryptor._se_v1("").intern(), java.util.Collections.singletonList(dataMessage)));
      return dataMessage;
    } 
    return null;
  }
  
  @Override
  public BaseMode parseIntent(Intent intent, int type) {
    try {
      DataMessage dataMessage = new DataMessage();
      dataMessage.setMessageID(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setTaskID(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setGlobalId(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setAppPackage(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setTitle(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setContent(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setDescription(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      String notifyIdText = com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      boolean empty = TextUtils.isEmpty(notifyIdText);
      int notifyId = 0;
      // Missing or empty text gives 0, and digits such as "12" give 12. Text like "12a" throws
      // NumberFormatException, which the catch below handles, so the whole message becomes null.
      if (!empty)
        notifyId = Integer.parseInt(notifyIdText); 
      dataMessage.setNotifyID(notifyId);
      dataMessage.setMiniProgramPkg(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setMessageType(type);
      dataMessage.setEventId(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setStatisticsExtra(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      String dataExtra = com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
      dataMessage.setDataExtra(dataExtra);
      // This must come after dataExtra is read, because the command lives inside that JSON; for
      // example, a field value of 3 there gives msgCommand 3. Empty or non-numeric text is handled
      // as for the notify id.
      String command = readCommand(dataExtra);
      int msgCommand = 0;
      if (!TextUtils.isEmpty(command))
        msgCommand = Integer.parseInt(command); 
      dataMessage.setMsgCommand(msgCommand);
      dataMessage.setBalanceTime(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setStartDate(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setEndDate(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setTimeRanges(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setRule(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setForcedDelivery(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setDistinctContent(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      dataMessage.setAppId(com.heytap.mcssdk.utils.b.d(intent.getStringExtra(StringDecryptor._se_v1("").intern())));
      return dataMessage;
    } catch (Exception exception) {
      com.heytap.mcssdk.utils.LogUtils.log(StringDecryptor._se_v1("").intern() + exception.getMessage());
      return null;
    } 
  }
  
  /**
   * Returns the command field of a JSON object as text, or "" when the input is null or empty, is
   * not valid JSON, or lacks the field.
   */
  public String readCommand(String json) {
    if (TextUtils.isEmpty(json))
      return ""; 
    try {
      JSONObject jsonObject = new JSONObject(json);
      // optString turns a number into text, so both 3 and "3" yield "3".
      return jsonObject.optString(StringDecryptor._se_v1("").intern());
    } catch (JSONException jsonException) {
      com.heytap.mcssdk.utils.LogUtils.log(jsonException.getMessage());
      return "";
    } 
  }
}
