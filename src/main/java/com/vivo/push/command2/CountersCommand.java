/*
 * Adds a page number and a page size to LabelCountCommand under command id 2016. Both start at -1
 * until decode fills them, and encode writes them after the base fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class CountersCommand extends LabelCountCommand {
    private int pageNum;
    private int pageSize;

    public CountersCommand() {
        super(2016);
        this.pageNum = -1;
        this.pageSize = -1;
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.pageNum);
        serializer.put(H73bbfddb._se_v1("").intern(), this.pageSize);
    }

    public final int getPageNum() {
        return this.pageNum;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        // A missing key decodes as 1, not the -1 set by the constructor. A decoded command
        // therefore holds -1 only if the bundle itself stored -1.
        this.pageNum = serializer.getInt(H73bbfddb._se_v1("").intern(), 1);
        this.pageSize = serializer.getInt(H73bbfddb._se_v1("").intern(), 1);
    }

    public final int getPageSize() {
        return this.pageSize;
    }
}
