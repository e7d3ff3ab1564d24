/*
 * Sends a list of topic strings with command id 8, extending LabelCountCommand. encode writes the
 * list after the base fields, and decode replaces it with the list read from the bundle.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

import java.util.ArrayList;

public final class ListCommand extends LabelCountCommand {
    private ArrayList<String> topics;

    public ListCommand() {
        super(8);
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.topics);
    }

    public final ArrayList<String> getTopics() {
        // Returns the stored list itself, so changes a caller makes to it show up in the next
        // encode.
        return this.topics;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        this.topics = serializer.getStringArrayList(H73bbfddb._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
