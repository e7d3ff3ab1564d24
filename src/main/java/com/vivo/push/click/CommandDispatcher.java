/*
 * Intents from the core arrive at dispatch. It reads the command type, fills a fresh command
 * object from the extras, wraps that object in the handler for the type, and queues the handler on
 * TaskExecutor's thread pool. Before queuing, it stores the public key found in the intent and
 * gives callback-taking handlers the current client callback.
 */
package com.vivo.push.click;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCommandHandler;
import com.vivo.push.PushCoreManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.BundleAccessor;
import com.vivo.push.b.UnvarnishedMessageCommand;
import com.vivo.push.b.NotificationCommand;
import com.vivo.push.b.NotificationItemCommand;
import com.vivo.push.b.StringListsCommand;
import com.vivo.push.b.SequenceCommand;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.CountersCommand;
import com.vivo.push.command2.IntPairCommand;
import com.vivo.push.util.LogUtil;

/**
 * Decodes a command the push core sent to the client into its command class and runs its handler on
 * {@link TaskExecutor}, with the client's callback.
 */
public final class CommandDispatcher {
    /** @return false when the intent carries a type that no handler takes */
    public static boolean dispatch(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // No extras and no type key both give -1, which falls to the default branch and returns
        // false.
        int type = extras == null ? -1 : extras.getInt(PushCommand.KEY_COMMAND, -1);
        // Wraps the extras without copying, so commands read the intent's own bundle; with null
        // extras it is never read, since -1 returns first.
        BundleAccessor bundle = new BundleAccessor(extras);
        PushCommandHandler handler;
        switch (type) {
            case 3:
                handler = new PassThroughHandler(decode(new UnvarnishedMessageCommand(), bundle));
                break;
            case 4:
                handler = new NotificationHandler(decode(new NotificationItemCommand(), bundle));
                break;
            case 5:
                handler = new ClickSkipHandler(decode(new NotificationCommand(), bundle));
                break;
            case 12:
                handler = new ComponentToggler(decode(new IntPairCommand(), bundle));
                break;
            case 20:
                handler = new CancelNotifyTask(decode(new SequenceCommand(), bundle));
                break;
            case 2002:
            case 2003:
                // Both types share one command class, which keeps the type it was built with.
                handler = new TagSyncHandler(decode(new StringListsCommand(type), bundle));
                break;
            case 2004:
            case 2005:
                handler = new SetTagAliasTask(decode(new StringListsCommand(type), bundle));
                break;
            case 2016:
                handler = new SettingsUpdateHandler(decode(new CountersCommand(), bundle));
                break;
            default:
                LogUtil.warn("CommandDispatcher", "no handler for command type " + type);
                return false;
        }
        // the core's public key comes with its intents (the extra ReceiverDispatcher checks their signature with)
        String publicKey = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // The key is stored only for known types, since unknown ones return earlier; an empty
        // value leaves the stored key untouched.
        if (!TextUtils.isEmpty(publicKey)) {
            ClientConfigManagerImpl.getInstance(context).putString("public_key", publicKey);
        }
        // Set before queuing, so the handler sees the callback as it stood at dispatch time.
        if (handler instanceof NotifyBaseCommand) {
            ((NotifyBaseCommand) handler).setCallback(PushCoreManager.getInstance().getCallback());
        }
        TaskExecutor.execute(handler);
        // True means the handler was queued, not that it finished; failures inside the handler are
        // not reported here.
        return true;
    }

    private static PushCommand decode(PushCommand command, BundleAccessor bundle) {
        // Fills the command's fields from the bundle and returns the same instance.
        command.d(bundle);
        return command;
    }
}
