/*
 * Lazily built singleton whose constructor loads one 128-bit AES key from the "gtc_sct"
 * preferences, or creates one if absent; encrypt and decrypt are then inverse operations over that
 * key. GtcProvider must already hold a context before the first getInstance call, otherwise the
 * constructor throws.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据加密：AES/GCM，密钥首次使用时生成并保存在应用私有存储；密文为 12 字节 IV + 数据
 */
public final class SecureCryptTools {
    private static SecureCryptTools instance;
    private final SecretKey key;

    private SecureCryptTools() throws Exception {
        SharedPreferences sp = GtcProvider.context().getSharedPreferences("gtc_sct", Context.MODE_PRIVATE);
        String saved = sp.getString("k", null);
        if (saved == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            saved = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // The key is committed before first use so it survives restarts; data encrypted
            // earlier stays readable only while this entry is intact.
            sp.edit().putString("k", saved).commit();
        }
        key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
    }

    public static synchronized SecureCryptTools getInstance() throws Exception {
        if (instance == null) instance = new SecureCryptTools();
        return instance;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[12];
        // A fresh random IV is drawn on every call, so equal plaintexts give different outputs.
        // With the 16-byte tag appended, the output is 12 + plaintext + 16 bytes; e.g. 5 bytes in
        // gives 33 bytes out.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] out = cipher.doFinal(data);
        return ByteBuffer.allocate(12 + out.length).put(iv).put(out).array();
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Reads the IV from the first 12 bytes; input shorter than that, or a tag that doesn't
        // match, throws.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
