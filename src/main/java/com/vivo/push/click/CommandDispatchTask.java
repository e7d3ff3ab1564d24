/*
 * Checks a push command, applies side effects chosen by its type, and forwards it to the push
 * service under the current account id. A null context or command stops with a log. Type 2009
 * refreshes debug mode and, when debug is on, resets core state, binds and unbinds two services,
 * and clears push config if not registered. Type 2011 sets debug from the heartbeat's d(). Types
 * 2002–2005 store an error result for the command alias. Unless a case returns early, a missing
 * account ends dispatch, and a logged-out account sends a NoopCommand in place of the command.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCommandHandler;
import com.vivo.push.PushCoreManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.b.HeartbeatCommand;
import com.vivo.push.command2.NoopCommand;
import com.vivo.push.model.AccountInfo;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.util.AccountUtil;
import com.vivo.push.util.ErrorCodeUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ServiceBinder;

public final class CommandDispatchTask extends PushCommandHandler
{
    public CommandDispatchTask(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    @Override
    public final void handle(PushCommand pushcommand)
    {
        Context context1 = context;
        String s1 = StringDecryptor._se_v1("").intern();
        String s = StringDecryptor._se_v1("").intern();
        if (context1 == null)
        {
            LogUtil.d(s, s1 + pushcommand + StringDecryptor._se_v1("").intern());
            return;
        }
        if (pushcommand == null)
        {
            LogUtil.d(s, StringDecryptor._se_v1("").intern());
            return;
        }
        // accountinfo may be null; the switch only looks at it for types 2002–2005, and the check
        // after the switch stops dispatch for every type.
        AccountInfo accountinfo = AccountUtil.getAccountInfo(context1);
        switch (pushcommand.getCommandType())
        {
        default:
            break;

        case 2009:
            LogUtil.setDebug(ClientConfigManagerImpl.getInstance(context).isDebug());
            if (LogUtil.isDebug())
            {
                // State is reset before the two bind/unbind rounds, and registration is tested
                // only after them.
                PushCoreManager.getInstance().resetState();
                // Each service gets its own ServiceBinder, bound and then unbound at once.
                ServiceBinder servicebinder = new ServiceBinder();
                servicebinder.bind(context, StringDecryptor._se_v1("").intern());
                servicebinder.unbind();
                ServiceBinder servicebinder1 = new ServiceBinder();
                servicebinder1.bind(context, StringDecryptor._se_v1("").intern());
                servicebinder1.unbind();
                if (!PushCoreManager.getInstance().isRegistered())
                {
                    ClientConfigManagerImpl.getInstance(context).clearPush();
                }
            }
            break;

        case 2011:
            LogUtil.setDebug(ClientConfigManagerImpl.getInstance(context).isDebug(((HeartbeatCommand)pushcommand).d()));
            break;

        case 2002:
        case 2003:
        case 2004:
        case 2005:
            // With no account or a logged-out one, result 1005 is stored for the alias and control
            // falls through to the account checks below. For example, a null account stores 1005
            // and then returns at the null check without sending anything.
            if (accountinfo != null && !accountinfo.isLogout())
            {
                com.vivo.push.command2.PushCommand appcommand = (com.vivo.push.command2.PushCommand)pushcommand;
                // A nonzero code is stored as the result and ends handling, so that command is
                // never sent; zero lets dispatch continue.
                int i = ErrorCodeUtil.getErrorCode(appcommand);
                if (i != 0)
                {
                    PushCoreManager.getInstance().setCommandResult(appcommand.getAlias(), i);
                    return;
                }
                break;
            }
            PushCoreManager.getInstance().setCommandResult(((com.vivo.push.command2.PushCommand)pushcommand).getAlias(), 1005);
            break;
        }
        if (accountinfo == null)
        {
            LogUtil.d(s, s1 + pushcommand + StringDecryptor._se_v1("").intern());
            return;
        }
        // The account id is read before any replacement, so a NoopCommand still goes out under the
        // same account.
        String s2 = accountinfo.getAccountId();
        if (accountinfo.isLogout())
        {
            // Not every command is an AppCommand; a failure here is only printed.
            try
            {
                // For types 2002–2005 this overwrites the 1005 stored earlier, so a logged-out
                // account ends with 1004.
                PushCoreManager.getInstance().setCommandResult(((com.vivo.push.command2.PushCommand)pushcommand).getAlias(), 1004);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            pushcommand = new NoopCommand();
            LogUtil.d(s, s1 + pushcommand + StringDecryptor._se_v1("").intern());
        }
        // Reached only with a non-null account, after any NoopCommand swap.
        PushCommandSender.sendServiceCommand(context, s2, pushcommand);
    }
}
