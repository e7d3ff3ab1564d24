/*
 * Holds a tag, an integer level and an on/off flag on top of LabelCountCommand, under command id
 * 7. The constructor starts the level at 0 and the flag at false, and the setters change them
 * before encode. Both encode and decode handle the base part first and then the tag, level and
 * flag in that order, so decode overwrites all three values.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class ConfigCommand extends LabelCountCommand {
    private boolean enabled;
    private int level;
    private String tag;

    public ConfigCommand() {
        super(7);
        this.level = 0;
        this.enabled = false;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.tag);
        serializer.put(H73bbfddb._se_v1("").intern(), this.level);
        serializer.put(H73bbfddb._se_v1("").intern(), this.enabled);
    }

    public final String getTag() {
        return this.tag;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        this.tag = serializer.getString(H73bbfddb._se_v1("").intern());
        // A missing level key decodes as 0, the same value the constructor starts with.
        this.level = serializer.getInt(H73bbfddb._se_v1("").intern(), 0);
        // The flag is read with the form of getBoolean that takes no default.
        this.enabled = serializer.getBoolean(H73bbfddb._se_v1("").intern());
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
