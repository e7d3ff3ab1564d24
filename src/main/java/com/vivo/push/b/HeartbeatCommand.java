/*
 * Command type 2011 carrying one int under a single key, read as 0 when absent; it overrides c()
 * to return true where PushCommand returns false.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

public final class HeartbeatCommand extends com.vivo.push.PushCommand {
    private int a = 0;

    @Override
    public final void c(BundleAccessor bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
    }

    @Override
    public final boolean c() {
        return true;
    }

    public final int d() {
        return this.a;
    }

    @Override
    public final void d(BundleAccessor bundle) {
        this.a = bundle.b(StringDecryptor._se_v1("")
                                      .intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecryptor._se_v1("")
                .intern();
    }

    public HeartbeatCommand() {
        super(2011);
    }
}
