package com.igexin.base.codec;

import android.text.TextUtils;

import com.igexin.push.core.PushState;
import com.igexin.rc4.Rc4;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Digests, key generation and the symmetric coding of data exchanged with the server (RC4 under
 * {@link PushState#cipherKey}).
 */
public final class Codec {

    private static final String MD5 = "MD5";

    private Codec() {
    }

    /** @return lower-case hex MD5 of the string's bytes, or null */
    public static String digest(String data) {
        return digest(data, MD5);
    }

    /** @return lower-case hex digest of the string's bytes under the named algorithm, or null */
    public static String digest(String data, String algorithm) {
        if (data == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data.getBytes());
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** @return a new random key (32 hex chars) */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** @return the data coded for the server, or null when it can't be */
    public static byte[] encode(byte[] data) {
        try {
            return Rc4.crypt(data, PushState.cipherKey);
        } catch (Exception e) {
            return null;
        }
    }

    /** Inverse of {@link #encode(byte[])}. */
    public static byte[] decode(byte[] data) {
        return encode(data);
    }
}
