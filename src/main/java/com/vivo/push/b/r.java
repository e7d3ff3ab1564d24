package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public final class r extends s {
    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
    }

    @Override
    public final void d(BundleAccessor bundle) {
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
