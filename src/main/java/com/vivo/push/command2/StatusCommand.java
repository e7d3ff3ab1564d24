/*
 * A command with id 0 that exposes an enabled flag. encode and decode do nothing, so the flag
 * keeps its default of false. The class is final and its constructor is protected, so it can only
 * be created from within the same package.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.BaseCommand;
import com.vivo.push.CommandBundle;

public final class StatusCommand extends BaseCommand {
    private boolean enabled;

    @Override
    public final void encode(CommandBundle serializer) {
    }

    @Override
    public final void decode(CommandBundle serializer) {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }

    protected StatusCommand() {
        super(0);
    }
}
