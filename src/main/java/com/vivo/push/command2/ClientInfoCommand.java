/*
 * Carries a key, a secret, a registration id and a second package name as a push command. Its id
 * is 2006 when the constructor flag is true and 2007 when it is false. encode writes the
 * PushCommand fields first and then this class's own values under fixed keys. decode reads them
 * back in the same order, base part first. The clear methods null one field each, to be called
 * before a later encode.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.CommandBundle;

public final class ClientInfoCommand extends PushCommand {
    private String appKey;
    private String appSecret;
    private boolean active = false;
    private String regId;
    private String packageName3;

    public ClientInfoCommand(boolean isEnable, String packageName) {
        // The flag only chooses the command id. The package name is passed on to PushCommand.
        super(isEnable ? 2006 : 2007, packageName);
    }

    @Override
    public final void encode(CommandBundle serializer) {
        super.encode(serializer);
        serializer.put(H73bbfddb._se_v1("").intern(), this.appKey);
        // A fixed long 323 is written here rather than a value taken from any field.
        serializer.put(H73bbfddb._se_v1("").intern(), 323L);
        serializer.put(H73bbfddb._se_v1("").intern(), this.regId);
        serializer.put(H73bbfddb._se_v1("").intern(), this.appSecret);
        serializer.put(H73bbfddb._se_v1("").intern(), this.packageName3);
    }

    public final void clearRegId() {
        this.regId = null;
    }

    @Override
    public final void decode(CommandBundle serializer) {
        super.decode(serializer);
        this.appKey = serializer.getString(H73bbfddb._se_v1("").intern());
        this.regId = serializer.getString(H73bbfddb._se_v1("").intern());
        this.appSecret = serializer.getString(H73bbfddb._se_v1("").intern());
        this.packageName3 = serializer.getString(H73bbfddb._se_v1("").intern());
    }

    public final void clearAppSecret() {
        this.appSecret = null;
    }

    @Override
    public final String toString() {
        return H73bbfddb._se_v1("").intern() + describe();
    }
}
