/*
 * Delivers push commands to another package's component through Intents. sendPushRequest builds a
 * signed request intent whose action and target class depend on whether the package can take
 * direct requests. sendServiceCommand first tries a ServiceBinder path and otherwise falls back to
 * an intent aimed at one of two classes. Both end in dispatchIntent, which starts a service and,
 * if that throws, sends the same intent as a broadcast. Failures are logged and swallowed, so
 * neither public method throws.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;
import com.vivo.push.util.ServiceBinder;
import com.vivo.push.keystore.KeyStoreSignerHolder;
import com.vivo.push.PushCommand;
import com.vivo.push.util.LogForwarder;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PublicKeyUtil;

import java.util.List;

/**
 * 命令逻辑发送帮助类
 */
public final class PushCommandSender {
    /**
     * 将Intent分发到某个组件，启动服务失败时改为发送广播
     *
     * @param context 上下文
     * @param intent  目的Intent
     */
    private static void dispatchIntent(Context context, Intent intent) throws Exception {
        String tag = StringDecryptor._se_v1("").intern();
        if (context != null) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                LogForwarder.error(tag, StringDecryptor._se_v1("").intern(), e);
                // Clearing the component turns the failed explicit service intent into a broadcast
                // matched by action and package, so receivers in the target package can still get
                // it.
                intent.setComponent(null);
                context.sendBroadcast(intent);
            }
        } else {
            LogForwarder.debug(tag, StringDecryptor._se_v1("").intern());
            // A null context is reported by throwing, which leaves logging to each caller's catch.
            throw new Exception(StringDecryptor._se_v1("").intern());
        }
    }

    public static void sendPushRequest(Context context, PushCommand pushCommand, String packageName) {
        String lookupKey = StringDecryptor._se_v1("").intern();
        String emptyPackageMessage = StringDecryptor._se_v1("").intern();
        try {
            // This single check picks both the action and the class name below, keeping the two
            // consistent.
            boolean isPackageAvailable = PackageUtil.canTakeDirectRequest(context, packageName);
            String action = isPackageAvailable
                    ? StringDecryptor._se_v1("").intern()
                    : StringDecryptor._se_v1("").intern();
            if (!TextUtils.isEmpty(packageName)) {
                // Without direct handling, the request goes out only if the package declares a
                // receiver for the chosen action; otherwise the method returns silently.
                if (!isPackageAvailable && !hasBroadcastReceiver(context, action, packageName)) {
                    return;
                }
                // An empty pushCommand.a() is filled with the sender's own package name before the
                // command is written into the intent.
                if (TextUtils.isEmpty(pushCommand.a())) {
                    pushCommand.a(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                // The action is set only when non-empty; the intent is still addressed by package
                // and class.
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                intent.setClassName(packageName, isPackageAvailable
                        ? StringDecryptor._se_v1("").intern()
                        : StringDecryptor._se_v1("").intern());
                // lookupKey is sent encrypted with TokenCipher and, further down, signed by the
                // KeyStore signer, with the signer's public key added in Base64 so the signature
                // and its key travel in the same intent.
                intent.putExtra(StringDecryptor._se_v1("").intern(), com.vivo.push.util.TokenCipher.getInstance(context).encrypt(lookupKey));
                pushCommand.b(intent);
                intent.putExtra(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                intent.putExtra(StringDecryptor._se_v1("").intern(), KeyStoreSignerHolder.getInstance(context).getSigner().sign(lookupKey));
                intent.putExtra(StringDecryptor._se_v1("").intern(), PublicKeyUtil.toBase64(KeyStoreSignerHolder.getInstance(context).getSigner().getPublicKey()));
                dispatchIntent(context, intent);
            } else {
                // The empty package name is logged and then thrown only to reach the catch below,
                // so the method still returns normally.
                LogForwarder.clientInfo(context, emptyPackageMessage);
                throw new Exception(emptyPackageMessage);
            }
        } catch (Exception e) {
            // Any failure from encryption, signing or dispatch ends here, so callers never see an
            // exception.
            LogForwarder.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
        }
    }

    /**
     * 发送命令
     *
     * @param context       上下文
     * @param targetPackage 包名
     * @param pushCommand   命令内容
     */
    public static void sendServiceCommand(Context context, String targetPackage, PushCommand pushCommand) {
        // pushCommand.c() chooses both the ServiceBinder name and the fallback class name below.
        boolean isInternal = pushCommand.c();
        ServiceBinder instance = ServiceBinder.a(context, isInternal
                ? StringDecryptor._se_v1("").intern()
                : StringDecryptor._se_v1("").intern());
        boolean isEnabled = instance.a();
        // As in sendPushRequest, an empty pushCommand.a() takes this app's package name.
        if (TextUtils.isEmpty(pushCommand.a())) {
            pushCommand.a(context.getPackageName());
        }
        String tag = StringDecryptor._se_v1("").intern();
        if (isEnabled) {
            String packageName = context.getPackageName();
            // When this app's package equals a fixed name, the binder path is skipped and the
            // command goes straight to the intent fallback.
            if (!StringDecryptor._se_v1("").intern().equals(packageName)) {
                BundleAccessor pushMessage = new BundleAccessor(pushCommand.a(), targetPackage, new Bundle());
                pushCommand.a(pushMessage);
                // A true result from the binder call ends delivery here with no intent sent.
                if (instance.a(pushMessage.b())) {
                    return;
                }
                // A false result is logged and then falls through to the intent fallback.
                String message = StringDecryptor._se_v1("").intern();
                LogForwarder.warn(tag, message);
                LogForwarder.clientInfo(context, message);
            }
        }
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage, isInternal
                ? StringDecryptor._se_v1("").intern()
                : StringDecryptor._se_v1("").intern());
        pushCommand.a(intent);
        try {
            dispatchIntent(context, intent);
        } catch (Exception e) {
            LogForwarder.error(tag, StringDecryptor._se_v1("").intern(), e);
        }
    }

    /**
     * Returns true only when the package manager resolves at least one receiver for the action
     * within packageName; a null or empty result is logged with both values, and a failing query
     * also gives false.
     */
    private static boolean hasBroadcastReceiver(Context context, String action, String packageName) {
        String tag = StringDecryptor._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                return true;
            }
            String prefix = StringDecryptor._se_v1("").intern();
            String separator = StringDecryptor._se_v1("").intern();
            LogForwarder.warn(tag, prefix + action + separator + packageName);
            return false;
        } catch (Exception unused) {
            LogForwarder.warn(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
    }
}
