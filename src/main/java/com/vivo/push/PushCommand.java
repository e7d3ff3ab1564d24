package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A push command: its type, the client package, and fields that subclasses write to and read from a bundle.
 */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "type";
    public static final String KEY_CLIENT_PKG = "client_package";

    private final int commandType;
    private String packageName;

    public PushCommand(int type) {
        this.commandType = type;
    }

    public final String a() {
        return this.packageName;
    }

    public final void a(String packageName) {
        this.packageName = packageName;
    }

    public final void a(BundleAccessor bundle) {
        bundle.a(KEY_COMMAND, this.commandType);
        bundle.a(KEY_CLIENT_PKG, this.packageName);
        c(bundle);
    }

    public final void a(Intent intent) {
        BundleAccessor bundle = new BundleAccessor(new Bundle());
        a(bundle);
        intent.putExtras(bundle.b());
    }

    /** Writes the command into the extras of an intent for another package, with that package as its target. */
    public final void b(Intent intent) {
        BundleAccessor bundle = new BundleAccessor(this.packageName, intent.getPackage(), new Bundle());
        a(bundle);
        intent.putExtras(bundle.b());
    }

    public boolean c() {
        return false;
    }

    public final int getCommandType() {
        return this.commandType;
    }

    public abstract void c(BundleAccessor bundle);

    public abstract void d(BundleAccessor bundle);
}
