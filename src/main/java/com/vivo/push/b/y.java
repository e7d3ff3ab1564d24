package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a_2;

public final class y extends com.vivo.push.PushCommand {
    private String a;

    @Override
    public final void c(a_2 bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
    }

    @Override
    public final void d(a_2 bundle) {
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

    public y() {
        super(2008);
    }

}
