/*
 * Builds an extras command for a result code and hands it to the push core manager to send. The
 * context overload first fills the extras with the message id, and with the app's package
 * signature when one can be read, and then delegates.
 */
package com.vivo.push.util;

import com.vivo.push.PushCoreManager;
import com.vivo.push.b.ExtrasCommand;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;

/** Reports a result code with its extras to the push core. */
public final class StatisticsUtil {
    public static void reportEvent(long code, HashMap<String, String> extras) {
        ExtrasCommand command = new ExtrasCommand(code);
        command.a(extras);
        PushCoreManager.getInstance().sendCommand(command);
    }

    public static void reportEvent(Context context, long msgId, long code) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(StringDecryptor._se_v1("").intern(), String.valueOf(msgId));
        String signature = ContextUtil.getPackageSignature(context, context.getPackageName());
        // An empty or missing signature is left out of the extras rather than sent as blank.
        if (!TextUtils.isEmpty(signature)) {
            extras.put(StringDecryptor._se_v1("").intern(), signature);
        }
        reportEvent(code, extras);
    }
}
