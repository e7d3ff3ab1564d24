package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a_2;

public class s extends com.vivo.push.PushCommand {
    private String a = null;
    private int b = 0;

    public s(int type) {
        super(type);
    }

    @Override
    public void c(a_2 bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    @Override
    public void d(a_2 bundle) {
        this.a = bundle.a(StringDecryptor._se_v1("")
                                      .intern());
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
