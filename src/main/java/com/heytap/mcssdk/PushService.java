/*
 * A singleton that turns a push Intent into message objects through its parser list and hands
 * every message to every handler, in list order. It also holds the callbacks and the register ID,
 * which other code sets and reads through plain getters and setters.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.handler.CommandMessageHandler;
import com.heytap.mcssdk.handler.MessageHandler;
import com.heytap.mcssdk.handler.NotificationMessageHandler;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * The command parser comes first, then the data parser; parseAll walks this list in that
     * order.
     */
    private final List<com.heytap.mcssdk.d.MessageParser> parsers = new ArrayList<com.heytap.mcssdk.d.MessageParser>(
            Arrays.asList(new com.heytap.mcssdk.d.CommandMessageParser(), new com.heytap.mcssdk.d.DataMessageParser()));
    /**
     * Each parsed message goes to both handlers, the command handler first.
     */
    private final List<MessageHandler> handlers = new ArrayList<MessageHandler>(
            Arrays.asList(new CommandMessageHandler(), new NotificationMessageHandler()));
    /**
     * These stay null until their setters are called.
     */
    private ICallBackResultService pushCallback;
    private ISetAppNotificationCallBackService setAppNotificationCallBack;
    private IGetAppNotificationCallBackService getAppNotificationCallBack;
    private String registerID;

    public static PushService getInstance() {
        return INSTANCE;
    }

    /** Parses an Intent from the push service and hands each message to the handlers. */
    public void processMessage(Context context, Intent intent, IDataMessageCallBackService messageCallBackService) {
        // Uses getParsers of this same singleton; a null intent gives null, and nothing is
        // handled.
        List<BaseMode> modes = com.heytap.mcssdk.d.BaseMessageParser.parseAll(context, intent);
        if (modes == null)
            return;
        // No filtering happens here: every message is passed to every handler together with the
        // caller's callback service.
        for (BaseMode mode : modes)
            for (MessageHandler handler : this.handlers)
                handler.onDataMessage(context, mode, messageCallBackService);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter what parseAll
     * uses.
     */
    public List<com.heytap.mcssdk.d.MessageParser> getParsers() {
        return this.parsers;
    }

    public ICallBackResultService getPushCallback() {
        return this.pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public String getRegisterID() {
        return this.registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return this.setAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.setAppNotificationCallBack = callBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return this.getAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.getAppNotificationCallBack = callBack;
    }
}
