/*
 * Keeps one process-wide 128-bit symmetric key, stores it Base64-encoded in shared preferences,
 * and wraps it with a public key read from a second preferences file so the wrapped form can be
 * handed out while the raw key stays local. init builds the single instance; the constructor loads
 * stored values, then either generates and wraps a new key, wraps an existing one, or first
 * downloads the public key over HTTP. encrypt uses the held key for outgoing data, and
 * getEncryptedKeyBase64 and getPayload expose the stored values. getInstance throws until init has
 * run.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureKeyStore {

    private static final Object lock = new Object();
    private static SecureKeyStore instance = null;

    private final SharedPreferences keyPrefs;
    private final SharedPreferences serverPrefs;

    private PublicKey publicKey = null;
    private byte[] payload = null;
    private byte[] encryptedKeyBase64 = null;
    private byte[] aesKey = null;
    private byte[] encryptedAesKey = null;
    private byte[] encodedAesKey = null;
    private long lastSync = 0x00;

    private SecureKeyStore(Context context) {
        this.keyPrefs = context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
        this.serverPrefs = context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);

        Integer.parseInt(keyPrefs.getString(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern()));
        keyPrefs.getLong(StringDecryptor._se_v1("").intern(), 0x00);

        loadStoredKeys();

        // No usable key was stored, so a new one must be generated, which needs the public key to
        // produce the wrapped copy.
        if (aesKey == null || aesKey.length == 0x00) {
            this.publicKey = loadPublicKey(context);
            if (this.publicKey != null) {
                initKeys();
            } else {
                // No public key stored yet: reset the key store and fetch one from the server
                keyPrefs.edit().clear().apply();

                // An IOException from the download is only printed; publicKey and aesKey then stay
                // null, so encrypt returns null for this instance.
                try {
                    fetchPublicKey();
                    this.publicKey = loadPublicKey(context);
                    if (this.publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A key exists but its wrapped form is missing, so the existing key is wrapped rather
            // than replaced, which keeps the stored raw key stable.
            if (encryptedAesKey == null || encryptedAesKey.length == 0x00) {
                this.publicKey = loadPublicKey(context);
                if (this.publicKey != null) {
                    wrapAesKey();
                }
            }
        }
    }

    /**
     * Fails fast if init(Context) has not run yet, rather than handing back null.
     */
    public static SecureKeyStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
        return instance;
    }


    /**
     * Copies the stream one byte at a time until read() returns -1, then converts it with the
     * platform default charset. An empty stream gives "", and a read failure gives null, which the
     * caller treats as empty.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {

            try {
                bo.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * Double-checked locking on lock, so only the first call builds the instance. Later calls,
     * even with another Context, leave it unchanged.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SecureKeyStore(context);
                }
            }
        }
    }

    /**
     * Reads the Base64 X.509-encoded public key from serverPrefs. An empty or missing entry, or an
     * unknown algorithm or bad key spec, yields null, which callers take to mean no public key is
     * available.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecryptor._se_v1("").intern());
        String keyString = serverPrefs.getString(StringDecryptor._se_v1("").intern(), "");
        PublicKey key = null;
        if (!TextUtils.isEmpty(keyString)) {
            byte[] keyBytes = Base64.decode(keyString, Base64.NO_WRAP);
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor._se_v1("").intern());
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
                key = keyFactory.generatePublic(keySpec);
                return key;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    private void logDebug(String message) {
        DebugLogger.d(StringDecryptor._se_v1("").intern(), message);
    }

    private void logError(String message) {
        DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
    }

    /**
     * Downloads the public key and stores it in serverPrefs for loadPublicKey to read; nothing is
     * returned. A malformed URL returns silently, and I/O failures, including the IOException
     * getInputStream raises for an error status, propagate to the constructor.
     */
    private void fetchPublicKey() throws IOException {
        HttpURLConnection conn;
        URL url = null;
        try {
            url = new URL(StringDecryptor._se_v1("").intern());
        } catch (MalformedURLException e1) {
            return;
        }
        conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            // If setting the method fails, the exception is printed and the connection keeps
            // HttpURLConnection's default GET.
            conn.setRequestMethod(StringDecryptor._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        InputStream is = null;
        try {
            int code = conn.getResponseCode();
            logDebug(StringDecryptor._se_v1("").intern() + code);
            is = conn.getInputStream();
            if (is != null) {
                String result = readStream(is);
                logDebug(StringDecryptor._se_v1("").intern() + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject response = new JSONObject(result);
                        int resultCode = response.getInt(StringDecryptor._se_v1("").intern());
                        // The key is stored only when the JSON result field equals 200. Other
                        // values, or JSON that fails to parse, leave serverPrefs unchanged.
                        if (resultCode == 200) {
                            String body = response.getString(StringDecryptor._se_v1("").intern());
                            SharedPreferences.Editor prefs = this.serverPrefs.edit();
                            prefs.putString(StringDecryptor._se_v1("").intern(), body);
                            prefs.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecryptor._se_v1("").intern() + e.getMessage());
                    }

                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Restores three optional entries from keyPrefs: the payload, the wrapped key, and the raw
     * key, each stored as Base64 text. Empty entries leave the matching fields null, and the
     * constructor checks for this.
     */
    private void loadStoredKeys() {
        logDebug(StringDecryptor._se_v1("").intern());
        String strPayload = this.keyPrefs.getString(StringDecryptor._se_v1("").intern(), "");
        logDebug(StringDecryptor._se_v1("").intern() + strPayload);
        if (!TextUtils.isEmpty(strPayload)) {
            this.payload = strPayload.getBytes();
        }
        String strAesKey = this.keyPrefs.getString(StringDecryptor._se_v1("").intern(), "");
        logDebug(StringDecryptor._se_v1("").intern() + strAesKey);
        if (!TextUtils.isEmpty(strAesKey)) {
            // Both forms of the wrapped key are kept: the Base64 bytes for getEncryptedKeyBase64
            // and the decoded bytes for the constructor's emptiness check.
            this.encryptedKeyBase64 = strAesKey.getBytes();
            this.encryptedAesKey = Base64.decode(this.encryptedKeyBase64, Base64.NO_WRAP);
        }
        String encodedAesKey = this.keyPrefs.getString(StringDecryptor._se_v1("").intern(), "");
        logDebug(StringDecryptor._se_v1("").intern());
        if (!TextUtils.isEmpty(encodedAesKey)) {
            this.encodedAesKey = encodedAesKey.getBytes();
            this.aesKey = Base64.decode(this.encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Order matters: wrapAesKey encrypts the aesKey bytes that generateAesKey has just set.
     */
    private void initKeys() {
        generateAesKey();
        wrapAesKey();
    }

    private void generateAesKey() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern());
            // 128 bits gives a 16-byte key, which Base64 with NO_WRAP encodes as 24 characters (16
            // bytes make 6 groups of 3 bytes, each encoded as 4 characters).
            keyGenerator.init(128);
            SecretKey secretKey = keyGenerator.generateKey();
            this.aesKey = secretKey.getEncoded();
            this.encodedAesKey = Base64.encode(this.aesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor._se_v1("").intern());
            SharedPreferences.Editor prefs = this.keyPrefs.edit();
            prefs.putString(StringDecryptor._se_v1("").intern(), new String(this.encodedAesKey));
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires publicKey and aesKey to be set. It encrypts the raw key bytes with the public key
     * and persists the Base64 result so later runs skip wrapping. Any cipher failure is printed
     * and leaves encryptedAesKey unchanged.
     */
    private void wrapAesKey() {
        try {
            final Cipher rsa = Cipher.getInstance(StringDecryptor._se_v1("").intern());
            rsa.init(Cipher.ENCRYPT_MODE, this.publicKey);
            this.encryptedAesKey = rsa.doFinal(this.aesKey);
            this.encryptedKeyBase64 = Base64.encode(this.encryptedAesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor._se_v1("").intern() + new String(this.encryptedKeyBase64));
            SharedPreferences.Editor prefs = this.keyPrefs.edit();
            prefs.putString(StringDecryptor._se_v1("").intern(), new String(this.encryptedKeyBase64));
            prefs.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the payload both in memory and in keyPrefs so loadStoredKeys restores it on the next
     * start. A null argument throws NullPointerException.
     */
    public void setPayload(String payload) {
        this.payload = payload.getBytes();
        SharedPreferences.Editor prefs = this.keyPrefs.edit();
        prefs.putString(StringDecryptor._se_v1("").intern(), new String(this.payload));
        prefs.apply();
    }

    /**
     * Returns null instead of throwing in three cases: there is no key, the input is null or
     * empty, or any cipher error occurs. Callers must check for null.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0x00) {
            logError(StringDecryptor._se_v1("").intern());
            return null;
        }
        if (data == null || data.length == 0x00) {
            logError(StringDecryptor._se_v1("").intern());
            return null;
        }
        logDebug(StringDecryptor._se_v1("").intern());
        logDebug(StringDecryptor._se_v1("").intern());
        try {
            final Cipher aes = Cipher.getInstance(StringDecryptor._se_v1("").intern());
            // The AES key doubles as the IV
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.aesKey, StringDecryptor._se_v1("").intern()),
                    new IvParameterSpec(this.aesKey));
            // With the 16-byte key from generateAesKey, the IV is also 16 bytes, which matches the
            // 128-bit block size that IvParameterSpec must supply here.
            byte[] encryptedData = aes.doFinal(data);
            logDebug(StringDecryptor._se_v1("").intern() + new String(Base64.encode(encryptedData, Base64.NO_WRAP)));
            logDebug(StringDecryptor._se_v1("").intern());
            return encryptedData;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the internal array itself, not a copy. It is null until a key has been wrapped or a
     * wrapped key has been loaded.
     */
    public byte[] getEncryptedKeyBase64() {
        return this.encryptedKeyBase64;
    }

    /**
     * Returns the internal array, which is null if no payload has been set or stored.
     */
    public byte[] getPayload() {
        return this.payload;
    }
}
