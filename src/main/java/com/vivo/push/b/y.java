/*
 * A push command of fixed type 2008 holding one string, which c stores in the bundle and d
 * restores from it.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public final class y extends com.vivo.push.PushCommand {
    private String a;

    @Override
    public final void c(BundleAccessor bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
    }

    @Override
    public final void d(BundleAccessor bundle) {
        this.a = bundle.a(StringDecryptor._se_v1("")
                                     .intern());
    }

    @Override
    public final String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }


    public y(String text) {
        super(2008);
        this.a = text;
    }

    /**
     * This form leaves the string null until d reads it from a bundle.
     */
    public y() {
        super(2008);
    }

}
