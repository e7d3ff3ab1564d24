/*
 * Holds one AES key and IV, both computed from the app's package name, in a process-wide instance
 * created on the first getInstance. encrypt and decrypt each build a fresh CBC cipher per call, so
 * calls on different threads share no cipher state. Ciphertext is unwrapped Base64 of the
 * encrypted UTF-8 bytes.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.security.MessageDigest;

/**
 * Encrypts and decrypts the security token shared with the push core (AES, key derived from the app's package).
 */
public final class TokenCipher {
    private static TokenCipher instance;
    private final SecretKey key;
    private final IvParameterSpec iv;

    private TokenCipher(Context context) throws Exception {
        // SHA-256 yields 32 bytes, so the key is AES-256.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes("UTF-8"));
        this.key = new SecretKeySpec(digest, "AES");
        byte[] ivBytes = new byte[16];
        // The IV is the first 16 of those digest bytes and never changes, so the same text always
        // encrypts to the same output.
        System.arraycopy(digest, 0, ivBytes, 0, 16);
        this.iv = new IvParameterSpec(ivBytes);
    }

    public static synchronized TokenCipher getInstance(Context context) throws Exception {
        if (instance == null) {
            instance = new TokenCipher(context.getApplicationContext());
        }
        return instance;
    }

    public final String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.key, this.iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public final String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, this.key, this.iv);
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
