/*
 * A command with id 9 and no fields of its own: encode and decode only delegate to
 * LabelCountCommand, and toString returns a fixed string.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class SyncCommand extends LabelCountCommand {
    public SyncCommand() {
        super(9);
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
