package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a_2;

public final class r extends s {
    @Override
    public final void c(a_2 bundle) {
        super.c(bundle);
    }

    @Override
    public final void d(a_2 bundle) {
        super.d(bundle);
    }

    @Override
    public final String toString() {
        return StringDecryptor._se_v1("")
                .intern();
    }

    public r() {
        super(6);
    }
}
