/*
 * A push command carrying one string and one int, which c writes into a BundleAccessor and d reads
 * back, each under a key from StringDecryptor; subclasses such as v call these methods first and
 * then handle their own fields.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public class s extends com.vivo.push.PushCommand {
    private String a = null;
    private int b = 0;

    public s(int type) {
        super(type);
    }

    @Override
    public void c(BundleAccessor bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    @Override
    public void d(BundleAccessor bundle) {
        this.a = bundle.a(StringDecryptor._se_v1("")
                                      .intern());
        // Passing the current b as the default keeps the field's value (0 unless already set) when
        // the bundle lacks the key.
        this.b = bundle.b(StringDecryptor._se_v1("")
                                      .intern(), this.b);
    }

    public final String g() {
        return this.a;
    }

    public final int h() {
        return this.b;
    }

    @Override
    public String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }
}
