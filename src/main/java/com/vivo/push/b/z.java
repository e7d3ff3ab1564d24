/*
 * A tag command on command2.PushCommand: type 2004 when isAdd is true and 2005 otherwise, with the
 * name passed to the superclass and the tag list stored as a Serializable after the superclass's
 * fields.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

import java.io.Serializable;
import java.util.ArrayList;

public final class z extends com.vivo.push.command2.PushCommand {
    private ArrayList<String> a;

    public z(boolean isAdd, String name, ArrayList<String> tags) {
        super(isAdd ? 2004 : 2005, name);
        this.a = tags;
    }

    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
        // The cast makes the call use the Serializable overload of a for the list.
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), (Serializable) this.a);
    }

    @Override
    public final void d(BundleAccessor bundle) {
        super.d(bundle);
        this.a = bundle.c(StringDecryptor._se_v1("")
                                     .intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor._se_v1("").intern();
    }
}
