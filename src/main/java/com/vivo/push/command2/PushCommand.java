/*
 * Serves as the base for package-scoped push commands and holds an alias, a package name, a
 * message id, a connection type and an optional extra string. Subclasses call these encode and
 * decode methods first. resolveType works out the connection type only when first needed and
 * caches it.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.BaseCommand;
import com.vivo.push.CommandBundle;
import com.vivo.push.util.AccountUtil;
import com.vivo.push.util.LogUtil;

public class PushCommand extends BaseCommand {
    private String alias = null;
    /**
     * -1 marks the type as unresolved; resolveType replaces it once a lookup succeeds.
     */
    private int connType = -1;
    private String extra;
    private long msgId = -1;
    private String packageName;
    private int pushType;

    public PushCommand(int commandId, String pkgName) {
        super(commandId);
        this.packageName = pkgName;
    }

    /**
     * Returns the cached type if one is set. Otherwise it uses packageName, or
     * fallbackPackageName() when packageName is empty. If both are empty it returns -1 without
     * caching, so the next call tries again.
     */
    public final int resolveType(Context context) {
        if (this.connType == -1) {
            String clientPackageName = this.packageName;
            if (TextUtils.isEmpty(clientPackageName)) {
                String tag = H73bbfddb._se_v1("").intern();
                LogUtil.log(tag, H73bbfddb._se_v1("").intern());
                clientPackageName = fallbackPackageName();
                if (TextUtils.isEmpty(clientPackageName)) {
                    LogUtil.log(tag, H73bbfddb._se_v1("").intern());
                    return -1;
                }
            }
            this.connType = AccountUtil.getConnType(context, clientPackageName);
            // a non-empty extra always forces type 2
            if (!TextUtils.isEmpty(this.extra)) {
                this.connType = 2;
            }
        }
        return this.connType;
    }

    public final void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public void encode(CommandBundle serializer) {
        serializer.put(H73bbfddb._se_v1("").intern(), this.alias);
        serializer.put(H73bbfddb._se_v1("").intern(), this.packageName);
        // A fixed long 323 is written here instead of any field.
        serializer.put(H73bbfddb._se_v1("").intern(), 323L);
        serializer.put(H73bbfddb._se_v1("").intern(), this.connType);
        // A null or empty extra is left out of the bundle entirely.
        if (!TextUtils.isEmpty(this.extra)) {
            serializer.put(H73bbfddb._se_v1("").intern(), this.extra);
        }
    }

    @Override
    public void decode(CommandBundle serializer) {
        this.alias = serializer.getString(H73bbfddb._se_v1("").intern());
        this.packageName = serializer.getString(H73bbfddb._se_v1("").intern());
        // A missing message id or type decodes as 0, not the -1 the fields start with. A decoded
        // command with no stored type therefore gets 0 from resolveType without any lookup.
        this.msgId = serializer.getLong(H73bbfddb._se_v1("").intern(), 0L);
        this.connType = serializer.getInt(H73bbfddb._se_v1("").intern(), 0);
        this.extra = serializer.getString(H73bbfddb._se_v1("").intern());
    }

    public final int getPushType() {
        return this.pushType;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getAlias() {
        return this.alias;
    }

    @Override
    public String toString() {
        return H73bbfddb._se_v1("").intern();
    }
}
