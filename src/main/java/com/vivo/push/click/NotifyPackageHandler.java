/*
 * Handles a command by logging this app's package name and then clearing the ClientCache instance
 * tied to this context. The command object is never read, so every command routed here has the
 * same effect.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.util.ClientCache;
import com.vivo.push.util.LogUtil;

final class NotifyPackageHandler extends NotifyBaseCommand {
    public NotifyPackageHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override // com.vivo.push.click.NotifyBaseCommand, com.vivo.push.PushCommandHandler
    public final void handle(PushCommand pushCommand) {
        StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
        sb.append(this.context.getPackageName());
        LogUtil.d(StringDecryptor._se_v1("").intern(), sb.toString());
        ClientCache.getInstance(this.context).clear();
    }
}
