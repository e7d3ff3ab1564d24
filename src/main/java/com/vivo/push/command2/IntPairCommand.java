/*
 * Stores a start id and an end id beside the LabelCountCommand fields, under command id 12. Both
 * ids begin at -1. encode writes the start id and then the end id after the base part, and decode
 * replaces them from the bundle.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class IntPairCommand extends LabelCountCommand {
    private int endId;
    private int startId;

    public IntPairCommand() {
        super(12);
        this.startId = -1;
        this.endId = -1;
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.startId);
        serializer.put(H73bbfddb._se_v1("").intern(), this.endId);
    }

    public final int getStartId() {
        return this.startId;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        // current values serve as defaults for missing keys
        this.startId = serializer.getInt(H73bbfddb._se_v1("").intern(), this.startId);
        // As with startId, a missing key leaves endId as it was: -1 on a fresh command, or the
        // last decoded value when decode runs again.
        this.endId = serializer.getInt(H73bbfddb._se_v1("").intern(), this.endId);
    }

    public final int getEndId() {
        return this.endId;
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
