/*
 * Adds two string lists to the parent's fields, with the command type chosen by the caller.
 * CommandDispatcher builds it for types 2002 and 2003 (TagSyncHandler) and 2004 and 2005
 * (SetTagAliasTask).
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

import java.util.ArrayList;
import java.util.List;

public final class StringListsCommand extends s {
    private ArrayList<String> a = null;
    private ArrayList<String> b = null;

    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
        // Null lists are written as they are, so the reader gets null back.
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    public final ArrayList<String> d() {
        return this.a;
    }

    public final List<String> e() {
        return this.b;
    }

    @Override
    public final void d(BundleAccessor bundle) {
        super.d(bundle);
        // A missing key reads as null, so callers of d() and e() may get null rather than an empty
        // list.
        this.a = bundle.c(StringDecryptor._se_v1("")
                                        .intern());
        this.b = bundle.c(StringDecryptor._se_v1("")
                                     .intern());
    }

    @Override
    public final String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }

    public StringListsCommand(int type) {
        super(type);
    }
}
