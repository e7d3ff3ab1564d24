/*
 * Sends a list of tag strings for a package, with id 2002 when the flag is true and 2003 when it
 * is false. The list is written after the PushCommand fields, and decode replaces it from the
 * bundle. The constructor stores the caller's list itself, so later changes to that list reach
 * encode.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class TagListCommand extends PushCommand {
    private ArrayList<String> tags;

    public TagListCommand(boolean isAdd, String packageName, ArrayList<String> tags) {
        super(isAdd ? 2002 : 2003, packageName);
        this.tags = tags;
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.tags);
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        this.tags = serializer.getStringArrayList(H73bbfddb._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern() + describe();
    }
}
