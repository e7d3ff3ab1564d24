/*
 * Carries a title, a description and a URL on top of LabelCountCommand, with the command id chosen
 * by the caller. The three strings are written after the base fields in the order title,
 * description, url, and decode reads them in that same order. Within this class the fields get
 * values only through decode.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class ExtraInfoCommand extends LabelCountCommand {
    private String description;
    private String title;
    private String url;

    public ExtraInfoCommand(int commandId) {
        super(commandId);
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.title);
        serializer.put(H73bbfddb._se_v1("").intern(), this.description);
        serializer.put(H73bbfddb._se_v1("").intern(), this.url);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        this.title = serializer.getString(H73bbfddb._se_v1("").intern());
        this.description = serializer.getString(H73bbfddb._se_v1("").intern());
        this.url = serializer.getString(H73bbfddb._se_v1("").intern());
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
