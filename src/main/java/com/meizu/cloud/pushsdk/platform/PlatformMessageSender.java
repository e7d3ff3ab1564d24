/*
 * Sends register and alias-subscription results to one app as broadcasts carrying the status
 * object as a Serializable extra.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/** Hands a command's status to the app's package as a broadcast. */
public class PlatformMessageSender {

    /**
     * Action strings are this class's fully qualified name plus a suffix, so receivers must match
     * these exact strings.
     */
    public static final String ACTION_REGISTER_STATUS = PlatformMessageSender.class.getName() + ".REGISTER_STATUS";
    public static final String ACTION_SUB_ALIAS_STATUS = PlatformMessageSender.class.getName() + ".SUB_ALIAS_STATUS";
    public static final String EXTRA_STATUS = "status";

    public static void send(Context context, String packageName, RegisterStatus status) {
        sendStatus(context, packageName, ACTION_REGISTER_STATUS, status);
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        sendStatus(context, packageName, ACTION_SUB_ALIAS_STATUS, status);
    }

    private static void sendStatus(Context context, String packageName, String action, java.io.Serializable status) {
        Intent intent = new Intent(action);
        // Restricts delivery to receivers inside that package, so other apps do not get the
        // status.
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_STATUS, status);
        context.sendBroadcast(intent);
    }
}
