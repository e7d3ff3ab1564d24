/*
 * Wraps a string store so that values read through getString are Base64-decoded, decrypted with a
 * key and cached. The constructor reads four raw entries and derives the key from them; if any
 * entry is absent, the store is left in pass-through mode and reads return raw values. If
 * derivation fails, the key stays null and reads return the caller's default. Decrypted values are
 * cached per key under a lock, so only the first successful read of a key decodes and decrypts it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * String store whose stored values are decrypted on read and cached.
 */

public class SecurePreferences extends StringStore {
    public final Map<String, String> cache = new HashMap<>();
    public final Object lock = new Object();
    /**
     * Starts true and is cleared only when a key-derivation input is missing; when false,
     * getString returns stored strings unchanged.
     */
    public boolean initialized = true;

    /**
     * Null either when derivation threw or when inputs were missing; getString checks initialized
     * before relying on this.
     */
    public SecretKey key;

    public SecurePreferences(Context context, String name) {
        super(context, name);
        try {
            String cipherB64 = readRaw(StringDecryptor._se_v1("").intern());
            String macB64    = readRaw(StringDecryptor._se_v1("").intern());
            String ivB64     = readRaw(StringDecryptor._se_v1("").intern());
            String saltB64   = readRaw(StringDecryptor._se_v1("").intern());
            // All four inputs must be present; a single null entry disables decryption instead of
            // deriving a partial key.
            if(cipherB64 != null && macB64 != null && ivB64 != null && saltB64 != null) {
                key = PreferencesKeyDeriver.deriveKey(
                        Base64Codec.decode(cipherB64),
                        Base64Codec.decode(macB64),
                        Base64Codec.decode(ivB64),
                        Base64Codec.decode(saltB64)
                );
            } else {
                initialized = false;
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // initialized stays true here, so later reads take the null-key branch and return
            // their defaults.
            Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            key = null;
        }
    }

    /**
     * Calls the superclass directly so the raw stored text is read, avoiding this class's
     * decrypting override.
     */
    private String readRaw(String key) {
        return super.getString(key, null);
    }

    public static byte[] decrypt(final SecretKey key, final byte[] ciphertext)
            throws GeneralSecurityException {
        if(key == null || ciphertext == null)
            throw new NullPointerException(StringDecryptor._se_v1("").intern());
        // Layout: one leading byte, a 16-byte IV, then the encrypted data.
        byte[] iv = Arrays.copyOfRange(ciphertext, 1, 17);
        Cipher aes = Cipher.getInstance(StringDecryptor._se_v1("").intern());
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // For a 49-byte input, the IV is bytes 1 to 16 and the remaining 32 bytes, starting at
        // offset 17, are decrypted.
        return aes.doFinal(ciphertext, 1 + iv.length, ciphertext.length - 1 - iv.length);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if(!initialized) {
            String result = readRaw(key);
            return result != null ? result : defaultValue;
        } else if(this.key == null) {
            Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return defaultValue;
        }
        // The lock serializes cache lookups and inserts, because the map is a plain HashMap.
        synchronized(lock) {
            String cached = cache.get(key);
            if(cached != null) return cached;
            String ciphertextB64 = readRaw(key);
            if(ciphertextB64 == null) return defaultValue;
            try {
                String value = new String(
                        decrypt(this.key, Base64Codec.decode(ciphertextB64)),
                        StringDecryptor._se_v1("").intern()
                );
                // Only successful decryptions are cached; a missing entry or a failed decryption
                // is retried on the next call.
                cache.put(key, value);
                return value;
            } catch(GeneralSecurityException | UnsupportedEncodingException e) {
                Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return defaultValue;
            }
        }
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + key.hashCode()
                + StringDecryptor._se_v1("").intern() + initialized + "";
    }
}
