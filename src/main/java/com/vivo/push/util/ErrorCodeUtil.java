package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.command2.PushCommand;

/** Checks a client alias/tag command before it goes to the core: 0 = ok, 1001 = no id to file its result under. */
public final class ErrorCodeUtil {
    public static int getErrorCode(PushCommand command) {
        if (command == null || TextUtils.isEmpty(command.getAlias())) {
            return 1001;
        }
        return 0;
    }
}
