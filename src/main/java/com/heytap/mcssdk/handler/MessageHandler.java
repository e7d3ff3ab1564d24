/*
 * Contract for handing a parsed BaseMode message to an IDataMessageCallBackService, together with
 * the context it arrived in.
 */
package com.heytap.mcssdk.handler;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public interface MessageHandler {
    void onDataMessage(Context context, BaseMode baseMode, IDataMessageCallBackService messageCallBackService);
}
