/*
 * Contract for building a BaseMode message from an intent of a given numeric type and its context.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

public interface MessageParser {
    BaseMode parse(Context context, int type, Intent intent);
}
