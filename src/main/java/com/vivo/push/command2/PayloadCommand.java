/*
 * Wraps one payload string under command id 2013. The one-argument constructor chains to the
 * no-argument one for the id and then stores the payload. encode and decode move only that string
 * and do not call the BaseCommand versions.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.BaseCommand;
import com.vivo.push.CommandBundle;

public final class PayloadCommand extends BaseCommand {
    private String payload;

    public PayloadCommand() {
        super(2013);
    }

    public PayloadCommand(String payload) {
        this();
        this.payload = payload;
    }

    @Override
    public final void encode(CommandBundle serializer) {
        serializer.put(H73bbfddb._se_v1("").intern(), this.payload);
    }

    @Override
    public final void decode(CommandBundle serializer) {
        this.payload = serializer.getString(H73bbfddb._se_v1("").intern());
    }
}
