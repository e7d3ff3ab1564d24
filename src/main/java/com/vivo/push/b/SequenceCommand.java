/*
 * Command type 20, which CommandDispatcher hands to CancelNotifyTask, adding a long and an int to
 * the parent's fields. The long starts at -1, which marks it as unset.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public final class SequenceCommand extends v {
    private long a;
    private int  b;

    public SequenceCommand() {
        super(20);
        this.a = -1L;
        this.b = 0;
    }

    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    public final long d() {
        return this.a;
    }

    @Override
    public final void d(BundleAccessor bundle) {
        super.d(bundle);
        // Defaults to the current value, so a missing key keeps -1 on a fresh instance.
        this.a = bundle.b(StringDecryptor._se_v1("")
                                            .intern(), this.a);
        this.b = bundle.b(StringDecryptor._se_v1("")
                                     .intern(), 0);
    }

    /**
     * Gives the long as text, e.g. 42 becomes "42"; the -1 marker gives null.
     */
    public final String e() {
        return this.a != -1L ? String.valueOf(this.a) : null;
    }

    @Override
    public final String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }

}
