/*
 * Signs text, exposes a public key, and checks a signature over data against a given key.
 */
package com.vivo.push.keystore;

import java.security.PublicKey;

public interface SignatureProvider {
    String sign(String text);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey key, byte[] signature);
}
