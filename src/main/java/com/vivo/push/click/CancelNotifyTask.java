package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.b.x;
import com.vivo.push.b.u;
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
        Object obj = (u)pushcommand;
        boolean flag = PushCoreManager.getInstance().isPushEnabled();
        String s = StringDecryptor._se_v1("").intern();
        // A request whose signature does not verify is reported instead of executed.
        if (flag && !verifySignature(ContextUtil.getPublicKey(context), ((u) (obj)).e(), ((u) (obj)).i()))
        {
            LogUtil.d(s, StringDecryptor._se_v1("").intern());
            x extrascommand = new x(1021L);
            HashMap<String, String> hashmap = new HashMap<>();
            String s1 = String.valueOf(((u) (obj)).f());
            hashmap.put(StringDecryptor._se_v1("").intern(), s1);
            String s2 = ContextUtil.getPackageSignature(context, context.getPackageName());
            if (!TextUtils.isEmpty(s2))
            {
                hashmap.put(StringDecryptor._se_v1("").intern(), s2);
            }
            extrascommand.a(hashmap);
            PushCoreManager.getInstance().sendCommand(extrascommand);
            return;
        }
        flag = NotifyAdapterUtil.repealNotifyById(context, ((u) (obj)).d());
        LogUtil.d(s, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((u) (obj)).d()).append(StringDecryptor._se_v1("").intern()).append(flag).toString());
        if (flag)
        {
            LogUtil.clientInfo(context, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((u) (obj)).d()).toString());
            StatisticsUtil.reportEvent(context, ((u) (obj)).d(), 1031L);
            return;
        } else
        {
            LogUtil.d(s, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((u) (obj)).d()).toString());
            LogUtil.clientError(context, (new StringBuilder(StringDecryptor._se_v1("").intern())).append(((u) (obj)).d()).toString());
            return;
        }
    }
}
