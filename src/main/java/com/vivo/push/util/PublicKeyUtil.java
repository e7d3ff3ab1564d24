/*
 * toBase64 writes the key's encoded bytes as unwrapped Base64 and gives null for a null key.
 * fromBase64 reads that text back as an X.509 key through the RSA factory, so only RSA keys
 * round-trip.
 */
package com.vivo.push.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** A public key to Base64 text and back. */
public final class PublicKeyUtil {
    public static String toBase64(PublicKey key) {
        if (key == null) {
            return null;
        }
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public static PublicKey fromBase64(String text) throws Exception {
        byte[] encoded = Base64.decode(text, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
