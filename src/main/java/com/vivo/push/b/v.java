/*
 * Adds a second string and a long to the fields of s; both c and d call super first, so the
 * inherited pair is written and read before these two, under keys from StringDecryptor.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public abstract class v extends s {
    private String a;
    private long   b;

    @Override
    public void c(BundleAccessor bundle) {
        super.c(bundle);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    public final long f() {
        return this.b;
    }

    @Override
    public void d(BundleAccessor bundle) {
        super.d(bundle);
        this.a = bundle.a(StringDecryptor._se_v1("")
                                        .intern());
        // A missing long reads back as -1, whereas s falls back to its field's current value.
        this.b = bundle.b(StringDecryptor._se_v1("")
                                      .intern(), -1L);
    }

    public final String i() {
        return this.a;
    }

    public v(int type) {
        super(type);
    }

}
