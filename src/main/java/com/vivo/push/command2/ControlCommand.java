/*
 * A command with id 101 that carries no data: encode and decode leave the bundle untouched, and
 * toString returns a fixed string.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.BaseCommand;
import com.vivo.push.CommandBundle;

public final class ControlCommand extends BaseCommand {
    public ControlCommand() {
        super(101);
    }

    @Override
    public final void encode(CommandBundle serializer) {
    }

    @Override
    public final void decode(CommandBundle serializer) {
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
