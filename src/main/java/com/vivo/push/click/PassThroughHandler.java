/*
 * Handles pass-through message commands with the same gate pattern as NotificationHandler, but
 * with fewer gates and in a different order. The PayloadCommand is sent first, before any check.
 * Then a disabled push setting reports 1020 and a failed signature check reports 1021, each
 * through an ExtrasCommand. Only then is the message entity scheduled as a PassThroughTask on
 * TaskExecutor.runTask. There is no package validity gate. A missing entity only logs an error and
 * sends no report.
 */
package com.vivo.push.click;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.b.ExtrasCommand;
import com.vivo.push.command2.PayloadCommand;
import com.vivo.push.b.UnvarnishedMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

final class PassThroughHandler extends NotifyBaseCommand {
    public PassThroughHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Returns the inherited context to code outside the instance.
     */
    public static Context getContext(PassThroughHandler handler) {
        return handler.context;
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        // The cast is the first statement, so the command must be non-null and an
        // UnvarnishedMessageCommand, or handle throws.
        UnvarnishedMessageCommand unvarnishedMessageCommand = (UnvarnishedMessageCommand) pushCommand;
        // Because this runs before every gate, a command later rejected for disabled push or a bad
        // signature has still sent its PayloadCommand.
        PayloadCommand payloadCommand = new PayloadCommand(String.valueOf(unvarnishedMessageCommand.f()));
        PushCoreManager.getInstance().sendCommand(payloadCommand);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String extraKey = StringDecryptor._se_v1("").intern();
        String msgIdKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("")
                .intern();
        // The debug line adds the whole command through its toString before the 1020 report is
        // built.
        if (!isEnablePush) {
            LogUtil.debug(tag,
                    new StringBuilder(StringDecryptor._se_v1("")
                    .intern()).append(pushCommand).append("").toString());
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(unvarnishedMessageCommand.f()));
            String packageExtra = ContextUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // Here the signature inputs are d() and i(), where NotificationHandler uses e() and i().
        if (PushCoreManager.getInstance().isSignatureCheckEnabled() && !verifySignature(ContextUtil.getPublicKey(this.context), unvarnishedMessageCommand.d(), unvarnishedMessageCommand.i())) {
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(unvarnishedMessageCommand.f()));
            String packageExtra = ContextUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // A null e() falls through to the bare error log, and unlike the 1027 path in
        // NotificationHandler, no statistics event is sent.
        UnvarnishedMessage pushEntity = unvarnishedMessageCommand.e();
        if (pushEntity != null) {
            int targetType = pushEntity.getTargetType();
            String tragetContent = pushEntity.getTragetContent();
            LogUtil.debug(tag,
                    new StringBuilder(StringDecryptor._se_v1("")
                    .intern()).append(targetType)
                    .append(StringDecryptor._se_v1("")
                    .intern()).append(tragetContent).toString());
            // This uses runTask, not the runNotificationTask that notifications use.
            TaskExecutor.runTask(new PassThroughTask(this, pushEntity));
            return;
        }
        LogUtil.error(tag, "");
    }
}
