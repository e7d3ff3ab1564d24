package com.vivo.push.keystore;

import android.content.Context;

/** Hands out the app's key-store signer, created once. */
public final class d {
    private static d instance;
    private final SignatureProvider provider;

    private d(Context context) {
        this.provider = new KeyStoreSigner(context);
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context.getApplicationContext());
        }
        return instance;
    }

    public final SignatureProvider a() {
        return this.provider;
    }
}
