/*
 * Stateless helpers over javax.crypto and java.security for key wrapping and generation,
 * public-key parsing, hashing to hex, and one-shot cipher calls. Both encrypt overloads and
 * decrypt funnel into run. run creates a fresh Cipher on every call, so no cipher object is shared
 * between callers or threads.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * javax.crypto 的简单封装；type 为 "算法/模式/填充" 或算法名
 */
public final class CryptTools {

    public static SecretKey wrapperKey(String type, byte[] key) {
        // Keeps only the algorithm part of a transformation; e.g. "AES/CBC/PKCS5Padding" gives
        // "AES", while a bare "AES" has no slash and is used whole.
        int slash = type.indexOf('/');
        return new SecretKeySpec(key, slash < 0 ? type : type.substring(0, slash));
    }

    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(size);
        return generator.generateKey();
    }

    /**
     * 解析 Base64 编码的 X.509 公钥
     */
    public static PublicKey parsePublicKey(String algorithm, String base64) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.NO_WRAP)));
    }

    public static byte[] encrypt(String type, Key key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, type, key, null, data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each byte is printed as two lowercase hex digits, so 0x0a becomes "0a" and -1 becomes
        // "ff"; the result is twice as long as the digest, e.g. 64 characters for a 32-byte
        // digest.
        for (byte b : digest(algorithm, data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    public static byte[] digest(String algorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static byte[] encrypt(String type, Key key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, type, key, iv, data);
    }

    public static byte[] decrypt(String type, Key key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, type, key, iv, data);
    }

    private static byte[] run(int mode, String type, Key key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(type);
        // A null iv selects init(mode, key); otherwise the IV is passed in, so decrypt can reuse
        // the IV that was given when encrypting.
        if (iv == null) cipher.init(mode, key);
        else cipher.init(mode, key, iv);
        return cipher.doFinal(data);
    }
}
