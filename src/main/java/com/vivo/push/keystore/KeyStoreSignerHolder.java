/*
 * Keeps one process-wide holder whose KeyStoreSigner is built from the application context on the
 * first getInstance call. Later calls ignore their context and return that same holder, so
 * getSigner always hands out the one signer.
 */
package com.vivo.push.keystore;

import android.content.Context;

/** Hands out the app's key-store signer, created once. */
public final class KeyStoreSignerHolder {
    private static KeyStoreSignerHolder instance;
    private final SignatureProvider provider;

    private KeyStoreSignerHolder(Context context) {
        this.provider = new KeyStoreSigner(context);
    }

    public static synchronized KeyStoreSignerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new KeyStoreSignerHolder(context.getApplicationContext());
        }
        return instance;
    }

    public final SignatureProvider getSigner() {
        return this.provider;
    }
}
