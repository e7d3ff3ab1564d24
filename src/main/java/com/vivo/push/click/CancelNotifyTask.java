/*
 * Cancels a shown notification named by a sequence command. When push is enabled, the command's
 * signature is first checked against the app's public key. If that check fails, an extras command
 * with type 1021 is sent carrying the command's f() value and, when available, the package
 * signature, and nothing is cancelled. Otherwise, including whenever push is disabled, the
 * notification with id d() is repealed and the outcome is logged; only a successful cancel reports
 * event 1031.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.b.ExtrasCommand;
import com.vivo.push.b.SequenceCommand;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

final class CancelNotifyTask extends NotifyBaseCommand
{
    public CancelNotifyTask(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    @Override
    public final void handle(PushCommand pushcommand)
    {
        // The cast throws ClassCastException for any command that is not a SequenceCommand.
        Object obj = (SequenceCommand)pushcommand;
        // The signature check only runs when push is enabled, so a disabled state skips straight
        // to the cancel.
        boolean flag = PushCoreManager.getInstance().isPushEnabled();
        // s is the log tag shared by every LogUtil.d call below.
        String s = StringDecryptor._se_v1("").intern();
        // A request whose signature does not verify is reported instead of executed.
        if (flag && !verifySignature(ContextUtil.getPublicKey(context), ((SequenceCommand) (obj)).e(), ((SequenceCommand) (obj)).i()))
        {
            LogUtil.d(s, StringDecryptor._se_v1("").intern());
            ExtrasCommand extrascommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashmap = new HashMap<>();
            String s1 = String.valueOf(((SequenceCommand) (obj)).f());
            hashmap.put(StringDecryptor._se_v1("").intern(), s1);
            String s2 = ContextUtil.getPackageSignature(context, context.getPackageName());
            // TextUtils.isEmpty covers null too, so a missing signature just leaves that key out
            // of the map.
            if (!TextUtils.isEmpty(s2))
            {
                hashmap.put(StringDecryptor._se_v1("").intern(), s2);
            }
            extrascommand.a(hashmap);
            PushCoreManager.getInstance().sendCommand(extrascommand);
            return;
        }
        // flag is reused here and now means "notification d() was removed", not the push-enabled
        // state.
        flag = NotifyAdapterUtil.repealNotifyById(context, ((SequenceCommand) (obj)).d());
        LogUtil.d(s, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((SequenceCommand) (obj)).d()).append(StringDecryptor._se_v1("").intern()).append(flag).toString());
        if (flag)
        {
            LogUtil.clientInfo(context, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((SequenceCommand) (obj)).d()).toString());
            StatisticsUtil.reportEvent(context, ((SequenceCommand) (obj)).d(), 1031L);
            return;
        } else
        {
            // The failure path sends no statistics event, only debug and client-error logs.
            LogUtil.d(s, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((SequenceCommand) (obj)).d()).toString());
            LogUtil.clientError(context, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((SequenceCommand) (obj)).d()).toString());
            return;
        }
    }
}
