/*
 * Generates 128-bit symmetric keys, converts between bytes and hex text, and builds RSA public
 * keys from Base64 text to encrypt strings, with every algorithm, charset, key text and preference
 * name taken from StringDecryptor._se_v1. The session key lives in PushState.sessionKey:
 * generateAndStoreKey fills it and saves a hex copy of CryptoHelper.unwrap's output to
 * preferences, while loadCachedKey returns the in-memory key or rebuilds it from that hex through
 * Rc4.crypt with PushState.storageKey. Both methods read preferences through PushState.appContext,
 * so that context must be set before either is called.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.rc4.Rc4;
import com.igexin.push.core.PushState;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtils {

  public static final String EMPTY = "";

  private static final String emptyValue = "";

  /**
   * Maps a hex character to its position in the alphabet string; a character absent from it yields
   * -1, which casts to byte -1.
   */
  private static byte charToNibble(final char hexChar) {
    String hexAlphabet = StringDecryptor._se_v1("").intern();
    byte nibble = (byte) hexAlphabet.indexOf(hexChar);
    return nibble;
  }

  private static String generateKeyHex() throws NoSuchAlgorithmException {
    KeyGenerator kgen = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern());
    // 128 bits gives a 16-byte key, which bytesToHex turns into 32 hex characters.
    kgen.init(128);
    SecretKey skey = kgen.generateKey();
    byte[] keyBytes = skey.getEncoded();
    return bytesToHex(keyBytes);
  }

  /**
   * Returns null, not an empty string, for null or empty input; otherwise each byte is masked to
   * 0..255 and written as two lowercase digits, so byte -1 becomes "ff" and byte 10 becomes "0a".
   */
  public static String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(emptyValue);

    if (bytes == null || bytes.length <= 0) {
      return null;
    }

    for (int i = 0; i < bytes.length; i++) {
      int val = bytes[i] & 0xff;
      String single = Integer.toHexString(val);
      if (single.length() < 2) {
        sb.append(0);
      }
      sb.append(single);
    }
    return sb.toString();
  }

  /**
   * Cuts the file down to a multiple of 16 bytes: a length of 37 leaves 5 trailing bytes and is
   * set to 32, while a length of 32 is left unchanged.
   */
  private static void trimToBlockSize(RandomAccessFile raf) throws IOException {
    int trailing = (int) (raf.length() % 16L);
    if (trailing < 16 && trailing > 0) {
      long target = raf.length() - trailing;
      raf.setLength(target);
    }
  }

  /**
   * Decodes a built-in Base64 X.509 public key, encrypts the plaintext's bytes in the configured
   * charset, and returns the raw ciphertext; a null plaintext throws before any encryption
   * happens.
   */
  private static byte[] rsaEncrypt(String plaintext)
      throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
          NoSuchPaddingException {
    byte[] pubKeyBytes = Base64.decode(StringDecryptor._se_v1("").intern(), Base64.DEFAULT);
    KeyFactory factory = KeyFactory.getInstance(StringDecryptor._se_v1("").intern());
    X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
    RSAPublicKey pubKey = (RSAPublicKey) factory.generatePublic(spec);

    Cipher rsaCipher = Cipher.getInstance(StringDecryptor._se_v1("").intern());
    rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
    byte[] encrypted = rsaCipher.doFinal(plaintext.getBytes(StringDecryptor._se_v1("").intern()));

    String hexResult = bytesToHex(encrypted);
    return encrypted;
  }

  /**
   * Same key parsing as rsaEncrypt, but with a caller-supplied Base64 key; bad Base64 or a
   * non-X.509 key ends in an exception.
   */
  private static RSAPublicKey parseRsaPublicKey(String base64Key)
      throws NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] pubKeyBytes = Base64.decode(base64Key, Base64.DEFAULT);
    KeyFactory factory = KeyFactory.getInstance(StringDecryptor._se_v1("").intern());
    X509EncodedKeySpec spec = new X509EncodedKeySpec(pubKeyBytes);
    return (RSAPublicKey) factory.generatePublic(spec);
  }

  private static void generateAndStoreKey() throws NoSuchAlgorithmException {
    KeyGenerator generator = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern());
    generator.init(128);
    SecretKey secretKey = generator.generateKey();
    // The raw key is kept in memory for loadCachedKey; only the hex of CryptoHelper.unwrap's
    // result is written to preferences.
    PushState.sessionKey = secretKey.getEncoded();
    byte[] raw = PushState.sessionKey;
    String hexStr = bytesToHex(CryptoHelper.unwrap(raw));
    String prefKey = StringDecryptor._se_v1("").intern();
    PreferenceUtils.put(PushState.appContext, prefKey, hexStr);
    PreferenceUtils.get(PushState.appContext, prefKey, EMPTY);
  }

  private static byte[] loadCachedKey() {
    // The in-memory key always wins, so preferences are read only while PushState.sessionKey is
    // still null.
    if (PushState.sessionKey == null) {
      String stored = (String) PreferenceUtils.get(PushState.appContext, StringDecryptor._se_v1("").intern(), EMPTY);
      if (TextUtils.isEmpty(stored)) {
        return null;
      }
      byte[] parsed = (stored == null || stored.equals(EMPTY)) ? null : hexToBytes(stored);
      // The stored bytes pass through Rc4.crypt with PushState.storageKey before they become the
      // session key.
      PushState.sessionKey = Rc4.crypt(parsed, PushState.storageKey);
    }
    return PushState.sessionKey;
  }

  /**
   * Uppercases the input so the lowercase output of bytesToHex parses; length/2 drops an odd final
   * character, so "abc" yields one byte.
   */
  private static byte[] hexToBytes(String hexStr) {
    if (hexStr == null || hexStr.equals(EMPTY)) {
      return null;
    }
    String upper = hexStr.toUpperCase();
    int len = upper.length() / 2;
    char[] chars = upper.toCharArray();
    byte[] result = new byte[len];

    String alphabet = StringDecryptor._se_v1("").intern();
    for (int i = 0; i < len; i++) {
      // The first character of each pair becomes the high nibble and the second the low nibble, so
      // nibbles 1 and 15 combine to 0x1F.
      result[i] =
          (byte)
              (((byte) alphabet.indexOf(chars[i * 2]) << 4) | (byte) alphabet.indexOf(chars[i * 2 + 1]));
    }
    return result;
  }
}
