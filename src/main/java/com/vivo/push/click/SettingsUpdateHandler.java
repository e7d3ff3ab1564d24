/*
 * Copies two integers from a CountersCommand, the page number and the page size, into the shared
 * SettingsStore, each under its own key, overwriting earlier values. Nothing is checked, so zero
 * or negative values are stored as given.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.command2.CountersCommand;
import com.vivo.push.util.SettingsStore;

public final class SettingsUpdateHandler extends NotifyBaseCommand {
    public SettingsUpdateHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override // com.vivo.push.click.NotifyBaseCommand, com.vivo.push.PushCommandHandler
    public final void handle(PushCommand pushCommand) {
        CountersCommand countersCommand = (CountersCommand) pushCommand;
        int pageNum = countersCommand.getPageNum();
        int pageSize = countersCommand.getPageSize();
        SettingsStore.getInstance().putInt(StringDecryptor._se_v1("").intern(), pageNum);
        SettingsStore.getInstance().putInt(StringDecryptor._se_v1("").intern(), pageSize);
    }
}
