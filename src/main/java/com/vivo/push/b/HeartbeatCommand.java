package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a_2;

public final class HeartbeatCommand extends com.vivo.push.PushCommand {
    private int a = 0;

    @Override
    public final void c(a_2 bundle) {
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
    public final void d(a_2 bundle) {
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
