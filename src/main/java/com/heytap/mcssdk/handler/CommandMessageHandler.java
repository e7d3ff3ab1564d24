/*
 * Routes command-type push messages to the app's registered callbacks. onDataMessage accepts a
 * BaseMode of type 4105, casts it to CommandMessage, logs it and schedules a Runnable on
 * TaskRunner. That Runnable calls runCommand, which forwards to dispatchCommand. dispatchCommand
 * reads the command code from e(), the result code from g() and the text payload from f(), then
 * calls the matching method on the callback objects held by the PushService singleton. A
 * successful register result also stores the registration ID on that singleton.
 */
package com.heytap.mcssdk.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.mcssdk.utils.TaskRunner;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * 处理 command 消息的处理类
 *
 */
public class CommandMessageHandler implements MessageHandler {

    /**
     * Each of the three null checks logs and returns before the switch, so no callback runs when
     * the message, the service or the main push callback is missing. Codes with no case reach
     * default and are ignored.
     */
    private void dispatchCommand(CommandMessage pushCommandMode, PushService pushService) {
        if (pushCommandMode == null) {
            LogUtils.e(StringDecryptor._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            LogUtils.e(StringDecryptor._se_v1("").intern());
            return;
        }
        if (pushService.getPushCallback() == null) {
            LogUtils.e(StringDecryptor._se_v1("").intern());
            return;
        }
        switch (pushCommandMode.e()) {
            case 12289:
                // The registration ID is saved only when g() is 0, yet onRegister receives every
                // result, so a failed register reports its code without overwriting the stored ID.
                if (pushCommandMode.g() == 0) {
                    pushService.setRegisterID(pushCommandMode.f());
                }
                pushService.getPushCallback().onRegister(pushCommandMode.g(), pushCommandMode.f());
                break;
            case 12290:
                pushService.getPushCallback().onUnRegister(pushCommandMode.g());
                break;
            case 12298:
                pushService.getPushCallback().onSetPushTime(pushCommandMode.g(), pushCommandMode.f());
                break;
            case 12306:
                // f() carries the status as text, and Utils.parseInt turns it into the int the
                // callback takes.
                pushService.getPushCallback().onGetPushStatus(pushCommandMode.g(), Utils.parseInt(pushCommandMode.f()));
                break;
            case 12309:
                pushService.getPushCallback().onGetNotificationStatus(pushCommandMode.g(), Utils.parseInt(pushCommandMode.f()));
                break;
            case 12287:
                ICallBackResultService callBackResultService = pushService.getPushCallback();
                if (callBackResultService != null) {
                    callBackResultService.onError(pushCommandMode.g(), pushCommandMode.f());
                }
                break;
            // Both codes report through the same set-notification callback with only the result
            // code. That callback is optional, so the method returns quietly when none is set.
            case 12316:
            case 12317: {
                ISetAppNotificationCallBackService callBackService = pushService.getPushSetAppNotificationCallBack();
                if (callBackService == null) {
                    return;
                }
                callBackService.onSetAppNotificationSwitch(pushCommandMode.g());
                break;
            }
            case 12318: {
                // Starts at 0 and is reset to 0 when f() is not a valid integer (for example
                // "abc"), so the get-notification callback still fires, with switchStatus 0.
                int switchStatus = 0;
                try {
                    switchStatus = Integer.parseInt(pushCommandMode.f());
                } catch (Exception ignore) {
                    switchStatus = 0;
                }
                IGetAppNotificationCallBackService callBackService = pushService.getPushGetAppNotificationCallBack();
                if (callBackService == null) {
                    return;
                }
                callBackService.onGetAppNotificationSwitch(pushCommandMode.g(), switchStatus);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Static bridge that the anonymous Runnable in onDataMessage uses to reach the private
     * dispatchCommand.
     */
    public static void runCommand(CommandMessageHandler commandMessageHandler, final CommandMessage pushCommandMode, final PushService pushService) {
        commandMessageHandler.dispatchCommand(pushCommandMode, pushService);
    }

    @Override
    public void onDataMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService messageCallBackService) {
        if (baseMode == null) {
            return;
        }
        // 4105: command message
        if (baseMode.getType() == 4105) {
            // The cast relies on type 4105 messages being CommandMessage instances; messages of
            // any other type are ignored here.
            final CommandMessage pushCommandMode = (CommandMessage) baseMode;
            LogUtils.log(StringDecryptor._se_v1("").intern() + pushCommandMode.toString());
            // Dispatch happens on TaskRunner, and PushService.getInstance() is called when the
            // task runs, not when the message arrives.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    runCommand(CommandMessageHandler.this, pushCommandMode, PushService.getInstance());
                }
            });

        }
    }
}
